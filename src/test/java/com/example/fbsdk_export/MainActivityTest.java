package com.example.fbsdk_export;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    // what the screen's rewarded video listener printed
    private List<String> rewardedEvents() {
        List<String> events = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("onRewarded") || line.startsWith("onVideoClose")) {
                events.add(line);
            }
        }
        return events;
    }

    @Test
    public void loadShowAndLoadAndShowDriveTheRewardedAd() {
        activity.findViewById(R.id.adAdmob).performClick();
        activity.findViewById(R.id.adAdmobSDK).performClick();
        activity.findViewById(R.id.adAdmobLoadShow).performClick();

        assertEquals(Arrays.asList("onRewardedVideoAdLoaded", "onRewarded", "onRewardedVideoAdLoaded", "onRewarded"),
                rewardedEvents());
    }

    @Test
    public void showBeforeLoadFails() {
        activity.findViewById(R.id.adAdmobSDK).performClick();

        assertEquals(Arrays.asList("onRewardedVideoAdFailedToLoad: "), rewardedEvents());
    }
}
