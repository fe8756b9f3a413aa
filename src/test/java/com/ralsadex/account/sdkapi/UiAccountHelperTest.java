package com.ralsadex.account.sdkapi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralsadex.account.sdk.Session;
import com.ralsadex.account.sdk.SharedPrefsTokenStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiAccountHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefsTokenStore store = new SharedPrefsTokenStore(app);
    private Token received;
    private final SessionStatusCallback callback = new SessionStatusCallback() {
        @Override
        public void onOAuth(String code) {
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onSuccess(Token token) {
            received = token;
        }
    };

    @Before
    public void setUp() throws Exception {
        Field appContext = Session.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        Session.setActiveSession(null);
    }

    private void cache(String token, long expiration) {
        Bundle bundle = new Bundle();
        bundle.putString("com.ralsadex.TokenCachingStrategy.Token", token);
        bundle.putLong("com.ralsadex.TokenCachingStrategy.ExpirationDate", expiration);
        store.save(bundle);
    }

    @Test
    public void aCachedTokenOpensTheSessionAtOnceUnlessItExpired() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        cache("tok-2", System.currentTimeMillis() + 3600000L);
        new UiAccountHelper(host).requestSSOAuth(new AuthConfig(SessionAuthorizationType.AUTH), callback);
        assertEquals("tok-2", received.getToken());
        assertNull(shadowOf(host).getNextStartedActivity());

        Session.setActiveSession(null);
        received = null;
        cache("tok-3", System.currentTimeMillis() - 1000L);
        new UiAccountHelper(host).requestSSOAuth(new AuthConfig(SessionAuthorizationType.AUTH), callback);
        assertNull(received);
        assertNull(store.load());
        assertNotNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theCurrentTokenIsReadAndSignOutClearsTheCache() {
        cache("tok-4", System.currentTimeMillis() + 3600000L);
        assertEquals("tok-4", UiAccountHelper.getCurrentToken(app).getToken());

        UiAccountHelper.cleanCache();

        assertNull(store.load());
        assertTrue(UiAccountHelper.getCurrentToken(app).isInvalid());
    }
}
