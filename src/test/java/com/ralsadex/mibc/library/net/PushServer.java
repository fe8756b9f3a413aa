package com.ralsadex.mibc.library.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The push server and the log server of the tests: one server on this machine that both settings point at,
 * answering each request with success.
 */
public class PushServer {

    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        QueueDispatcher dispatcher = new QueueDispatcher();
        dispatcher.setFailFast(new MockResponse().setBody("{\"code\":\"200\"}"));
        server.setDispatcher(dispatcher);
        server.start();
        HttpApi.DOMAIN_APP_SERVER = server.url("").toString().replaceAll("/$", "");
        NetworkManager.URL_GWRTDP = server.url("/api/log").toString();
        return server;
    }

    /** The next request to the path within the wait, or null. */
    public static RecordedRequest take(MockWebServer server, String path, long millis) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        RecordedRequest request;
        while ((request = server.takeRequest(Math.max(1, end - System.nanoTime()), TimeUnit.NANOSECONDS)) != null) {
            if (path.equals(request.getPath())) {
                return request;
            }
        }
        return null;
    }

    /** The next log (gzip JSON to the log server) of the action within the wait, or null. */
    public static JSONObject takeLog(MockWebServer server, String action, long millis) throws Exception {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        RecordedRequest request;
        while ((request = take(server, "/api/log", Math.max(1, TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())))) != null) {
            InputStream in = new GZIPInputStream(request.getBody().inputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject log = new JSONObject(out.toString("UTF-8"));
            if (action.equals(log.optString("action"))) {
                return log;
            }
        }
        return null;
    }
}
