package abcs.a;

import abcs.util.JsonUtils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Starts the ad library for an app: fetches the app's remote ad config from the config server (the setting
 * abcs_config_url) and hands the answer to the listener; AdConfig takes its placements from it.
 */
public class App {

    private static JSONObject config;
    private static int appId;
    private static RequestListener requestListener;
    private static boolean started;

    static JSONObject getConfig() {
        return config;
    }

    public static void start(Context context, int appId, final RequestListener listener) {
        App.appId = appId;
        App.requestListener = listener;
        App.started = true;
        int setting = context.getResources().getIdentifier("abcs_config_url", "string", context.getPackageName());
        final String url = context.getString(setting) + "?app_id=" + appId;
        new Thread() {
            @Override
            public void run() {
                int code = -1;
                String content;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        code = connection.getResponseCode();
                        content = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                        if (code == HttpURLConnection.HTTP_OK && JsonUtils.isJsonObject(content)) {
                            config = new JSONObject(content);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | JSONException e) {
                    content = e.toString();
                }
                if (listener != null) {
                    listener.onFinish(code, content);
                }
            }
        }.start();
    }

    /**
     * Fetches the config again for the app started last, if none has come yet.
     */
    public static void restart(Context context) {
        if (started && config == null) {
            start(context, appId, requestListener);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
