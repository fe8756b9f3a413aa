package com.zalvilor.android.store;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.zalvilor.android.base.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store server of the tests, at AppConfig's base URL: one type (3, "Cats") paged in pages of ten packs, and the
 * pack 11 sold on Google Play as "sticker_cats", with two masks in its zip. It keeps the purchases reported to it.
 */
public class StoreServer extends Dispatcher {
    public static final String SKU = "sticker_cats";

    public final MockWebServer server = new MockWebServer();
    public int pages = 2;
    public boolean failTypes;
    public String orders = "";

    public void start() throws IOException {
        server.setDispatcher(this);
        server.start();
        AppConfig.baseUrl = server.url("/").toString();
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    public String pack(int id) {
        return "{\"id\":" + id + ",\"name\":\"Cats\",\"description\":\"Cat ears\",\"gpProductId\":\"" + SKU + "\""
                + ",\"zipUrl\":\"" + url("/zips/" + id + ".zip") + "\",\"useName\":\"Cats\",\"renderings\":\"" + url("/r.png") + "\""
                + ",\"materials\":[{\"id\":" + id + "01},{\"id\":" + id + "02}]}";
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.equals("/api/v1/shopMaterial/banner")) {
            return ok("{\"url\":\"" + url("/banner.png") + "\",\"skipUrl\":\"http://localhost/sale\"}");
        } else if (path.equals("/api/v1/shopMaterial/types")) {
            return failTypes ? new MockResponse().setResponseCode(500)
                    : ok("{\"types\":[{\"id\":3,\"name\":\"Cats\",\"description\":\"Cute\",\"style\":1,\"products\":[" + pack(11) + "]}]}");
        } else if (path.startsWith("/api/v1/shopMaterial/type/3?page=")) {
            int page = Integer.parseInt(path.substring(path.indexOf('=') + 1));
            StringBuilder products = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                products.append(i == 0 ? "" : ",").append(pack(page * 100 + i));
            }
            return ok("{\"products\":[" + products + "],\"haveNext\":" + (page < pages) + "}");
        } else if (path.startsWith("/api/v1/shopMaterial/product/")) {
            return ok(pack(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1))));
        } else if (path.startsWith("/api/v1/shopMaterial/buyerRecord")) {
            if ("POST".equals(request.getMethod())) {
                orders = "{\"orderId\":\"GPA.1000\",\"gpProductId\":\"" + SKU + "\",\"product\":" + pack(11) + "}";
                return ok("1");
            }
            return ok("{\"orders\":[" + orders + "]}");
        } else if (path.startsWith("/zips/")) {
            return new MockResponse().setBody(new Buffer().write(zip()));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse ok(String data) {
        return new MockResponse().setBody("{\"code\":\"0\",\"data\":" + data + "}");
    }

    /** A pack's zip: the mask zips the camera unpacks. */
    private static byte[] zip() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("1101.zip"));
            zip.write(new byte[]{1, 2, 3});
            zip.putNextEntry(new ZipEntry("1102.zip"));
            zip.write(new byte[]{4, 5, 6});
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Puts the billing stand-in where the host's Play Store would answer the billing bind. */
    public static InAppBillingService installBilling() {
        InAppBillingService billing = new InAppBillingService();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing.onBind(intent));
        return billing;
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition is met, while the background work goes on. */
    public static void await(Condition condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met");
    }
}
