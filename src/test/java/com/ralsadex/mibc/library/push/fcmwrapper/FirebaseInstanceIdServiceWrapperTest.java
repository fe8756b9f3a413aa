package com.ralsadex.mibc.library.push.fcmwrapper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.PushServer;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseInstanceIdServiceWrapperTest {

    @Test
    public void aRefreshedTokenRegistersTheDeviceWithThePushServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = PushServer.start();
        TclPusher.init(app);
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:42:android:7").setGcmSenderId("42").build());
        FirebaseInstanceId.getInstance().setToken("token-1");

        Robolectric.setupService(FirebaseInstanceIdServiceWrapper.class).onTokenRefresh();

        RecordedRequest request = PushServer.take(server, "/api/v1/push/registration/save", 5000);
        String body = request.getBody().readUtf8();
        assertEquals("POST", request.getMethod());
        assertEquals(new FcmRegisterEntity.Builder().token("token-1").appId("1:42:android:7").extra(app).build().toJsonString(), body);
        SharedPreferences prefs = app.getSharedPreferences(TclPusher.SPF_FILE_NAME, Context.MODE_PRIVATE);
        for (int i = 0; i < 50 && !prefs.contains(TclPusher.SPF_KEY_TOKEN_REGISTRATION_CODE); i++) {
            Thread.sleep(100);
        }
        assertEquals(body.hashCode(), prefs.getInt(TclPusher.SPF_KEY_TOKEN_REGISTRATION_CODE, 0));
        server.shutdown();
    }
}
