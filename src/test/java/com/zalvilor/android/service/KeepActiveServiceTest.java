package com.zalvilor.android.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.zalvilor.android.hicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepActiveServiceTest {

    private int sent(Application app, String action) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void everySixtiethClockTickWakesTheKeepAliveReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        KeepActiveService.startIfNotRunning(app);
        Robolectric.buildService(KeepActiveService.class, shadowOf(app).getNextStartedService()).create();

        String action = app.getString(R.string.action_keep_app_active);
        for (int i = 1; i <= 120; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i / 60, sent(app, action));
        }

        boolean declared = false;
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(action))) {
            declared |= receiver instanceof KeepAppActiveReceiver;
        }
        assertTrue(declared);
    }
}
