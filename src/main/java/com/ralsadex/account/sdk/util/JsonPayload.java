package com.ralsadex.account.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页返回的 JSON；缺少的 long 字段读作 -1
 */
public final class JsonPayload extends JSONObject {

    public JsonPayload(String json) throws JSONException {
        super(json);
    }

    @Override
    public long optLong(String name) {
        return optLong(name, -1L);
    }
}
