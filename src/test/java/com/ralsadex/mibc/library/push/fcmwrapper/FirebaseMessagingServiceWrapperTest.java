package com.ralsadex.mibc.library.push.fcmwrapper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseMessagingServiceWrapperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = PushServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Delivers the data payload to the messaging service as the push service does. */
    public static void deliver(String data) {
        Robolectric.setupService(FirebaseMessagingServiceWrapper.class).onMessageReceived(
                new RemoteMessage.Builder("app").setData(Collections.singletonMap("data", data)).build());
    }

    @Test
    public void aProtocolOneMessageShowsItsNotification() {
        deliver("{\"protocolVersion\":1,\"id\":21,\"title\":\"New masks\",\"content\":\"Ten new masks\",\"action\":1}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(21);
        assertNotNull(notification);
        assertEquals("New masks", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new masks", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aProtocolTwoMessageWithTheCustomActionBroadcastsItsData() {
        final List<Intent> received = new ArrayList<>();
        TclPusher.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(TclPusher.ACTION_MESSAGE));

        deliver("{\"protocolVersion\":2,\"id\":22,\"action\":0,\"customData\":{\"sticker\":\"cat\"},"
                + "\"activity\":{\"className\":\"com.ralsadex.faext.ConsentActivity\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("cat", received.get(0).getStringExtra("sticker"));
        assertEquals(Integer.valueOf(22), TclPusher.parseMessage(received.get(0)).id);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
