package com.facebook.ads.internal.a;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class bTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final com.facebook.ads.internal.m.c listener = new com.facebook.ads.internal.m.c() {
        @Override
        public void a(String source, Map<String, String> trackingParameters) {
            events.add("click " + source + " " + trackingParameters);
        }

        @Override
        public void b(String url, Map<String, String> parameters) {
            events.add("fire " + url);
        }
    };

    private d.a_2 action(String uri, Map<String, String> params) {
        return b.a(context, listener, "src", Uri.parse(uri), params);
    }

    @Test
    public void eachKindOfClickUriGivesItsAction() {
        Map<String, String> params = new HashMap<>();
        assertTrue(action("fbad://store?store_id=a.b&data=%7B%22k%22%3A%22v%22%7D", params) instanceof e);
        assertEquals("v", params.get("k"));
        assertTrue(action("fbad://open_link?link=http%3A%2F%2Flocalhost%2Fp", params) instanceof g);
        assertTrue(action("fbad://passthrough", params) instanceof h);
        assertTrue(action("fbad://other", params) instanceof i);
        assertNull(action("fbad://store?store_id=a.b&video_url=http%3A%2F%2Flocalhost%2Fv.mp4", params));
    }

    @Test
    public void aStoreAdOfAnInstalledAppIsReportedInvalid() {
        d.a_2 action = action("fbad://store?store_id=a.b&invalidation_behavior=installed"
                + "&invalidation_packages=%5B%22a.b%22%5D&invalidation_report_url=http%3A%2F%2Flocalhost%2Fr",
                new HashMap<String, String>());
        assertFalse(d.a(context, action, listener));

        PackageInfo info = new PackageInfo();
        info.packageName = "a.b";
        shadowOf(context.getPackageManager()).installPackage(info);

        assertTrue(d.a(context, action, listener));
        assertEquals("fire http://localhost/r", events.get(0));
    }
}
