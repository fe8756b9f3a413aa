/*
 * Builds one shared OkHttpClient on first use, with 30-second connect and read timeouts and TLS
 * backed by the platform's default trust store. It hands out HttpURLConnection objects through an
 * OkUrlFactory wrapped around that same client. getClient reaches the client through a LazyValue
 * holder, and open wraps that client on its first call.
 */
package com.briteria.wink.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class HttpClientFactory {
    private static final int connectTimeout = 30000; // 连接超时(毫秒)
    private static final int readTimeout = 30000;    // 读取超时(毫秒)
    private static OkUrlFactory client;
    /**
     * The holder builds the client once on its first get(), so every caller of getClient shares
     * the same timeouts and SSL setup.
     */
    private static LazyValue<OkHttpClient> clientHolder = new LazyValue<OkHttpClient>() {
        @Override
        protected OkHttpClient create() {
            return createClient();
        }

        protected OkHttpClient createClient() {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
            supportHttps(client);
            return client;
        }
    };

    /**
     * 让okhttp使用系统信任的证书支持https
     */
    private static void supportHttps(OkHttpClient okClient) {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            okClient.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so it surfaces from the first getClient or
            // open call.
            throw new RuntimeException("supportHttps failed", e);
        }
    }

    public static HttpURLConnection open(String url) throws MalformedURLException {
        if (client == null) {
            client = new OkUrlFactory(getClient());
        }
        // new URL throws MalformedURLException for bad input before any connection object is made.
        return client.open(new URL(url));
    }

    public static OkHttpClient getClient() {
        return clientHolder.get();
    }

}
