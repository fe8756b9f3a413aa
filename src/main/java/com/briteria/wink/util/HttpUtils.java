package com.briteria.wink.util;

import com.squareup.okhttp.OkHttpClient;

/**
 * 共享的http客户端, 即{@link HttpClientFactory#getClient()}
 */
public class HttpUtils {

    public static OkHttpClient getHttpClient() {
        return HttpClientFactory.getClient();
    }
}
