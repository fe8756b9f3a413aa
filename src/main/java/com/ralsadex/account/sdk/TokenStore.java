package com.ralsadex.account.sdk;

import android.os.Bundle;

import java.util.Date;

/**
 * Token 缓存：以 Bundle 形式读取、保存、清除
 */
public abstract class TokenStore {

    public abstract Bundle load();

    public abstract void save(Bundle bundle);

    public abstract void clear();

    public static Date getDate(Bundle bundle, String key) {
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        return new Date(bundle.getLong(key));
    }
}
