/*
 * Performs the SDK's blocking HTTP calls with HttpURLConnection: posting a registration entity as
 * JSON, posting plain or gzipped log text, and downloading bitmaps. Every request is built by
 * generateConnection, which prefixes relative paths with HttpApi.DOMAIN_APP_SERVER, sets 5-second
 * timeouts and installs a TLS-only socket factory on HTTPS connections. Each public method catches
 * its own exceptions, logs them, and closes its streams and disconnects in finally. A caller
 * learns the outcome only from loadPicture's return value or from the stored registration hash.
 * Every call blocks on network I/O, so Android requires it to run off the main thread.
 */
package com.ralsadex.mibc.library.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理类
 *
 */
public class NetworkManager {

    /**
     * The single shared instance; the class has no instance fields, so concurrent callers share no
     * per-request state.
     */
    private static final NetworkManager INSTANCE = new NetworkManager();

    private static final String TAG = NetworkManager.class.getSimpleName();

    /**
     * An absolute URL, so generateConnection uses it unchanged; it is public and non-final, so it
     * can be reassigned at runtime.
     */
    public static String URL_GWRTDP = "https://log-gateway.pushcloud.example/api/log";
    private static final String URL_GWRTDP_HOST = "logs.pushcloud.example";
    NetworkManager() {

    }

    /**
     * 获取实例
     */
    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * 把InputStream转换成JsonObject
     *
     * @param inputStream 数据流
     * @return JSONObject 对象
     */
    private JSONObject convert(InputStream inputStream) throws IOException, JSONException {
        // Reads the whole body in 1024-byte chunks until read returns -1, then parses it as one
        // JSON object. toString decodes with the platform default charset. A body that is not a
        // JSON object, such as a bare array, throws JSONException.
        final ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int length;
        while ((length = inputStream.read(bytes)) != -1) {
            byteArrayOutputStream.write(bytes, 0, length);
        }

        final String text = byteArrayOutputStream.toString();
        byteArrayOutputStream.close();
        return new JSONObject(text);
    }

    /**
     * 关闭流
     *
     * @param streams
     */
    private void closeStream(Closeable... streams) {
        // Null entries are skipped. An IOException is swallowed and ends the loop, so the streams
        // after the failing one are not closed.
        try {
            for (Closeable stream : streams) {
                if (null != stream) {
                    stream.close();
                }
            }
        } catch (IOException e) {
        }
    }


    /**
     * 生成一个 {@link HttpURLConnection} <br/>
     * 相对路径会拼接到 {@link HttpApi#DOMAIN_APP_SERVER} 之后
     *
     * @param url
     * @return
     */
    private HttpURLConnection generateConnection(String url) throws IOException {
        // Any URL not starting with "http" is treated as a path; for example, "/api/v1/log/save"
        // becomes DOMAIN_APP_SERVER + "/api/v1/log/save". Both "http" and "https" URLs pass
        // through unchanged.
        if (!url.startsWith("http")) {
            url = HttpApi.DOMAIN_APP_SERVER + url;
        }
        PLog.i(TAG, "generateConnection : %s", url);

        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // If building or installing the TLS factory fails, the connection keeps its default socket
        // factory.
        try {
            if (url.startsWith("https")) {
                final TlsOnlySocketFactory tlsOnlySSLSocketFactory = getTlsOnlySocketFactory(true);
                ((HttpsURLConnection) connection).setSSLSocketFactory(tlsOnlySSLSocketFactory);
            }
        } catch (Exception ignore) {
        }
        connection.setRequestProperty("Cache-Control", "no-cache");
        // Connect and read timeouts are 5000 ms each; loadPicture raises the read timeout
        // afterwards.
        connection.setConnectTimeout(5 * 1000);
        connection.setReadTimeout(5 * 1000);
        connection.setDoInput(true);
        return connection;
    }
    /**
     * 基于 TLS 的 {@link SSLContext} 生成 {@link TlsOnlySocketFactory}
     *
     * @return TlsOnlySocketFactory 工厂
     */
    private TlsOnlySocketFactory getTlsOnlySocketFactory(final boolean ignoreCheck) {
        SSLContext sslContext;
        try {
            // Passing nulls to init selects the default key managers, trust managers and random
            // source.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions become IllegalArgumentException, which generateConnection
            // catches and ignores.
            throw new IllegalArgumentException(e);
        } catch (KeyManagementException e) {
            throw new IllegalArgumentException(e);
        }
        return new TlsOnlySocketFactory(sslContext.getSocketFactory(), ignoreCheck);
    }

    /**
     * Posts entity.toJsonString() as JSON to the registration path. The registration counts as
     * stored only when the status is HTTP 200 and the JSON body's "code" equals "200", compared
     * case-insensitively. Other status codes are only logged, and exceptions are logged and
     * swallowed.
     */
    public void fcmTokenRegister(Context context, FcmRegisterEntity entity) {
        PLog.i(TAG,"FcmRegisterEntity ");
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            connection = generateConnection("/api/v1/push/registration/save");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            outputStream = connection.getOutputStream();

            final String requestBody = entity.toJsonString();

            PLog.i(TAG,"FcmRegisterEntity  requestBody  : %s " , requestBody);
            // 写 request body
            outputStream.write(requestBody.getBytes());
            outputStream.flush();
            // getResponseCode completes the request and waits for the status line.
            final int responseCode = connection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    inputStream = connection.getInputStream();
                    final JSONObject registerResultJson = convert(inputStream);
                    // optString returns "" when "code" is absent, so a body without it counts as a
                    // failure.
                    final String code = registerResultJson.optString("code","");
                    refreshRegisterResult(context,"200".equalsIgnoreCase(code),requestBody);
                    PLog.i(TAG, "register token result: %s", registerResultJson);
                    break;
                default:
                    PLog.e(TAG, "REGISTER TOKEN FAILED: status code is %d", responseCode);
                    break;
            }

        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            closeStream(outputStream, inputStream);

            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    /**
     * On success, stores requestBody.hashCode() in the SPF_FILE_NAME preferences. On failure, or
     * when requestBody is null, any earlier value is left in place. Equal bodies always give equal
     * hashes.
     */
    private void refreshRegisterResult(Context context,boolean success,String requestBody) {
        if(success && requestBody!=null) {
            context.getSharedPreferences(
                    TclPusher.SPF_FILE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(TclPusher.SPF_KEY_TOKEN_REGISTRATION_CODE, requestBody.hashCode())
                    .apply();
        }
    }



    /**
     * Posts requestBody as JSON to the log path and logs only the status code; the response body
     * is never read. A null requestBody throws inside the try and is only logged.
     */
    public void pushLog(String requestBody) {
        PLog.i(TAG, "old push  send  log : %s", requestBody);
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        try {
            connection = generateConnection("/api/v1/log/save");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            outputStream = connection.getOutputStream();
            outputStream.write(requestBody.getBytes());
            outputStream.flush();
            final int responseCode = connection.getResponseCode();
            PLog.i(TAG, "old log report result ： %d ", responseCode);

        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            closeStream(outputStream, null);
            if (null != connection) {
                connection.disconnect();
            }
        }
    }


    /**
     * Gzips the log as UTF-8 and posts it to URL_GWRTDP; the Content-Encoding header tells the
     * server that the body is compressed.
     */
    public void sendLog(String log) {
        PLog.i(TAG, "sendLog: %s ", log);
        HttpURLConnection connection = null;

        try {
            //发送请求
            connection = generateConnection(URL_GWRTDP);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "gzip");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Charset", "UTF-8");

            connection.connect();

            final BufferedWriter bw = new BufferedWriter(
                    new OutputStreamWriter(
                            new GZIPOutputStream(connection.getOutputStream()),
                            "UTF-8"
                    )
            );
            bw.write(log);
            try {
                // Closing the writer writes the gzip trailer and closes the connection's output
                // stream, so the full body is sent before getResponseCode waits for a reply.
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //获取响应
            final int responseCode = connection.getResponseCode();
            PLog.i(TAG, "log responseCode ： %d ", responseCode);

        }catch (Exception e){

            PLog.printStackTrace(e);

        }finally {
            if(connection != null) {
                connection.disconnect();
            }
        }


    }

    /**
     * Splits the log on '|' and sends each piece in order as its own gzip request; for example,
     * "a|b" makes two sendLog calls, with "a" and then "b". split drops trailing empty pieces, so
     * "a|" sends only "a", while "|a" sends "" and then "a". A null log throws inside the try and
     * is only logged.
     */
    public void sendActive(String log) {

        try {
            String [] logs = null;
            if( log.contains("|")){
                logs =  log.split("\\|");
            } else{
                logs = new String[]{log};
            }
            for (int i=0;i< logs.length ;i++) {
                String logSplit = logs[i];
                PLog.i(TAG, "send active log , i=%d ",i);
                sendLog(logSplit);
            }
        }catch (Exception e) {
            PLog.printStackTrace(e);

        }

    }

    /**
     * 请求一张图片
     *
     * @param url
     * @return
     */
    public Bitmap loadPicture(String url) {
        // Returns null for a null or empty URL, any status other than 200, an exception, or data
        // BitmapFactory cannot decode.
        Bitmap bmp = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                connection = generateConnection(url);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "image/*");
                // Replaces the 5-second read timeout set by generateConnection with 10 seconds for
                // image bodies.
                connection.setReadTimeout(10 * 1000);
                final int code = connection.getResponseCode();
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        inputStream = connection.getInputStream();
                        bmp = BitmapFactory.decodeStream(inputStream);
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            closeStream(inputStream);
            if (null != connection) {
                connection.disconnect();
            }
        }
        return bmp;
    }
}
