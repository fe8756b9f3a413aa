package com.zalvilor.android.hicamera.home;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageConfigTest {

    @Test
    public void adConditionGoesByTypeThenByTheLastCharacterOfTheDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertFalse(HomePageConfig.matchesAdCondition("", "c"));
        assertFalse(HomePageConfig.matchesAdCondition("0", "c"));
        assertTrue(HomePageConfig.matchesAdCondition("1", ""));
        assertTrue(HomePageConfig.matchesAdCondition("2", "a,b,c"));
        assertFalse(HomePageConfig.matchesAdCondition("2", "0,1,2"));
        assertFalse(HomePageConfig.matchesAdCondition("2", ""));
    }
}
