package com.ralsadex.mibc.library.receiver;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsadex.faext.ConsentActivity;
import com.ralsadex.mibc.library.R;
import com.ralsadex.mibc.library.net.PushServer;
import com.ralsadex.mibc.library.push.fcmwrapper.FirebaseMessagingServiceWrapperTest;
import com.ralsadex.mibc.library.view.DataConsumptionActivity;
import com.ralsadex.mibc.library.view.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushInternalBroadcastReceiverTest {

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

    /** Delivers a protocol 1 message and clicks its notification; returns the screen it opened. */
    private Intent clickNotificationOf(String fields) throws Exception {
        FirebaseMessagingServiceWrapperTest.deliver("{\"protocolVersion\":1,\"id\":31,\"title\":\"Sale\","
                + "\"activity\":\"com.ralsadex.faext.ConsentActivity\"," + fields + "}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(31).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aWebMessageOpensItsPageAndBackOpensItsActivity() throws Exception {
        Intent opened = clickNotificationOf("\"action\":5,\"url\":\"localhost/offer\"");

        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://localhost/offer", shadowOf(webView).getLastLoadedUrl());

        web.onBackPressed();
        assertEquals(ConsentActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppMessageOpensItsActivity() throws Exception {
        Intent opened = clickNotificationOf("\"action\":1");

        assertEquals(ConsentActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aBrowserMessageOffWifiAsksBeforeUsingMobileData() throws Exception {
        Intent opened = clickNotificationOf("\"action\":2,\"nonWifiConfirm\":true,\"url\":\"http://localhost/offer\"");

        assertEquals(DataConsumptionActivity.class.getName(), opened.getComponent().getClassName());
        DataConsumptionActivity question = Robolectric.buildActivity(DataConsumptionActivity.class, opened).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tclpush_data_consumption_warning),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(question).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/offer", browser.getDataString());
    }
}
