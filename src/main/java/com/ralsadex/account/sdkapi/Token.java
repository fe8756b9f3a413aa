package com.ralsadex.account.sdkapi;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证成功得到的 Token：令牌、过期时间和用户信息
 */
public final class Token {
    private static final String TOKEN_KEY = "com.ralsadex.TokenCachingStrategy.Token";
    private static final String EXPIRATION_DATE_KEY = "com.ralsadex.TokenCachingStrategy.ExpirationDate";
    private static final String USER_ACCOUNT_KEY = "com.ralsadex.TokenCachingStrategy.UserAccount";

    private final String token;
    private final long expirationDate;
    private final User user;

    private Token(String token, long expirationDate, User user) {
        this.token = token;
        this.expirationDate = expirationDate;
        this.user = user;
    }

    public static Token createEmptyToken() {
        return new Token("", 0, null);
    }

    public static Token createFromCache(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        User user = null;
        String account = bundle.getString(USER_ACCOUNT_KEY);
        if (!TextUtils.isEmpty(account)) {
            try {
                user = User.createFrom(new JSONObject(account));
            } catch (JSONException e) {
                user = null;
            }
        }
        return new Token(bundle.getString(TOKEN_KEY), bundle.getLong(EXPIRATION_DATE_KEY), user);
    }

    public Bundle toCacheBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(TOKEN_KEY, token);
        bundle.putLong(EXPIRATION_DATE_KEY, expirationDate);
        if (user != null) {
            bundle.putString(USER_ACCOUNT_KEY, user.toString());
        }
        return bundle;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    // 令牌为空或已过期即无效
    public boolean isInvalid() {
        return TextUtils.isEmpty(token) || System.currentTimeMillis() > expirationDate;
    }
}
