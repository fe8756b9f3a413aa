package com.ralsadex.account.sdk.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralsadex.account.sdk.LoginUrls;
import com.ralsadex.account.sdk.Session;
import com.ralsadex.account.sdk.SharedPrefsTokenStore;
import com.ralsadex.account.sdkapi.SessionError;
import com.ralsadex.account.sdkapi.Token;
import com.zalvilor.android.hicamera.web.webview.login.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebActivityTest {

    private Activity host;
    private Token received;
    private int error;

    @Before
    public void setUp() throws Exception {
        Field appContext = Session.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        Session.setActiveSession(null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShadowActivity.IntentForResult doLogin() {
        LoginHelper.getInstance(host).doLogin(host, new LoginHelper.LoginCallBack() {
            @Override
            public void onSuccess(Token token) {
                received = token;
            }

            @Override
            public void onError(int errorCode) {
                error = errorCode;
            }

            @Override
            public void onOAuth(String s) {
            }
        });
        return shadowOf(host).getNextStartedActivityForResult();
    }

    @Test
    public void signInWithoutAccountAppOpensTheWebLoginPage() {
        ShadowActivity.IntentForResult started = doLogin();

        assertEquals(WebActivity.class.getName(), started.intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started.intent).setup().get();
        assertEquals(LoginUrls.getBaseUrl() + "page/rel/wap/login.html?required=&authType=AUTH&showWhichThirdLogin="
                + Long.MAX_VALUE + "&brand=", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void theLoginPageSuccessStoresTheTokenAndCallsBack() {
        ShadowActivity.IntentForResult started = doLogin();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started.intent).setup().get();
        JSInterface bridge = (JSInterface) shadowOf(web.webView).getJavascriptInterface("androidaccountsdk");

        bridge.onSuccess4Auth("{\"ssotoken\":\"tok-1\",\"username\":\"ann\",\"email\":\"ann@example.com\"}");
        assertTrue(web.isFinishing());
        assertNull(received);
        LoginHelper.getInstance(host).getAccountHelper().onActivityResult(started.requestCode,
                shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        assertEquals("tok-1", received.getToken());
        assertEquals("ann", received.getUser().accountName);
        assertTrue(!received.isInvalid());
        assertEquals("tok-1", new SharedPrefsTokenStore(RuntimeEnvironment.getApplication()).load()
                .getString("com.ralsadex.TokenCachingStrategy.Token"));
    }

    @Test
    public void cancellingTheLoginPageReportsCancel() {
        ShadowActivity.IntentForResult started = doLogin();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started.intent).setup().get();

        ((JSInterface) shadowOf(web.webView).getJavascriptInterface("androidaccountsdk")).onCancel();
        LoginHelper.getInstance(host).getAccountHelper().onActivityResult(started.requestCode,
                shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        assertEquals(SessionError.CANCEL, error);
        assertNull(received);
        assertNull(new SharedPrefsTokenStore(RuntimeEnvironment.getApplication()).load());
    }
}
