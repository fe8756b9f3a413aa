package com.ralsadex.mibc.library.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ralsadex.faext.FAExt;
import com.ralsadex.mibc.library.net.PushServer;
import com.ralsadex.mibc.library.push.fcmwrapper.FirebaseMessagingServiceWrapperTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FCMHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = PushServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aTimedMessageIsShownAndDismissedByAlarms() throws Exception {
        long now = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getRawOffset();
        FirebaseMessagingServiceWrapperTest.deliver("{\"protocolVersion\":1,\"id\":41,\"title\":\"Tonight\",\"activity\":\"com.ralsadex.faext.ConsentActivity\","
                + "\"startShowTime\":" + (now + 3600000 + offset) + ",\"endShowTime\":" + (now + 7200000 + offset) + "}");

        assertNull(notifications.getNotification(41));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(now + 3600000, scheduled.get(0).getTriggerAtMs());
        assertEquals(now + 7200000, scheduled.get(1).getTriggerAtMs());

        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && notifications.getNotification(41) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(notifications.getNotification(41));

        scheduled.get(1).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(41));
    }

    @Test
    public void noNotificationIsShownWhileTheUserHasSwitchedThemOff() {
        FAExt.saveStatusOfNotifications(app, false);
        FirebaseMessagingServiceWrapperTest.deliver("{\"protocolVersion\":1,\"id\":42,\"title\":\"Off\"}");
        assertNull(notifications.getNotification(42));

        FAExt.saveStatusOfNotifications(app, true);
        FirebaseMessagingServiceWrapperTest.deliver("{\"protocolVersion\":1,\"id\":42,\"title\":\"On\"}");
        assertNotNull(notifications.getNotification(42));
    }
}
