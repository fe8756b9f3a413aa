package com.zalvilor.android.cameralib;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mibc.library.utils.PLog;
import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.hicamera.statistics.CloudStatistics;
import com.zalvilor.android.hicamera.statistics.FacebookStatistics;
import com.zalvilor.android.service.KeepAppActiveReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TrackerHolderTest {

    private final List<String> recorded = new ArrayList<>();

    @After
    public void restoreLogger() {
        NLog.setLogger(null);
    }

    @Test
    public void everyTrackerNameRecordsInTheOneFacade() {
        NLog.setLogger(new PLog.Logger() {
            public boolean isDebug() { return false; }
            public void v(String tag, String msg, Object... format) { }
            public void d(String tag, String msg, Object... format) { }
            public void w(String tag, String msg, Object... format) { }
            public void e(String tag, String msg, Object... format) { }
            public void i(String tag, String msg, Object... format) {
                recorded.add(tag + " " + String.format(msg, format));
            }
        });
        Context context = RuntimeEnvironment.getApplication();

        // logEvent (was cameralib.tracker), trackEventWithParams (cameralib.analytics), trackEvent (cameralib.stats)
        new KeepAppActiveReceiver().onReceive(context, new Intent());
        CloudStatistics.trackEvent(context, "album_ad_inter", "10110012", "0000", "c0011", "");
        FacebookStatistics.trackEvent(context, "st_click_funcam_id");

        assertEquals(3, recorded.size());
        assertEquals("EventTracker event=keep_app_active params=null", recorded.get(0));
        assertTrue(recorded.get(1).startsWith("EventTracker event=album_ad_inter params={"));
        assertTrue(recorded.get(1).contains("action=0000"));
        assertEquals("EventTracker event=st_click_funcam_id params=null", recorded.get(2));
    }
}
