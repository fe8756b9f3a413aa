package com.zalvilor.android.hicamera.camera.component;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    @Test
    public void aDragEndsOnTheNearestItemWhichIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setItems(Arrays.asList("Swap", "Photo", "Video"));
        wheel.selectIndex(0);
        final List<Integer> selected = new ArrayList<Integer>();
        wheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemChanged(WheelView w, int position) {
            }

            @Override
            public void onWheelItemSelected(WheelView w, int position) {
                selected.add(position);
            }
        });
        activity.setContentView(wheel);
        shadowOf(activity.getMainLooper()).idle();

        // a slow drag of a little over one and a half items to the left
        float step = itemWidth(wheel);
        long time = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 10, 0));
        wheel.onTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_MOVE, 300 - step, 10, 0));
        wheel.onTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_MOVE, 300 - 1.6f * step, 10, 0));
        wheel.onTouchEvent(MotionEvent.obtain(time, time + 3000, MotionEvent.ACTION_UP, 300 - 1.6f * step, 10, 0));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList(2), selected);
        assertEquals(2, wheel.getSelectedPosition());
        assertEquals((int) (2 * step), wheel.getScrollX());
    }

    private static float itemWidth(WheelView wheel) {
        wheel.selectIndex(1);
        float width = wheel.getScrollX();
        wheel.selectIndex(0);
        return width;
    }
}
