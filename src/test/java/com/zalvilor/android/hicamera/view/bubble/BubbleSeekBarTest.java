package com.zalvilor.android.hicamera.view.bubble;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BubbleSeekBarTest {

    @Test
    public void aDragReportsTheValuesUnderTheFingerAndTheReleasedOne() {
        Application app = RuntimeEnvironment.getApplication();
        BubbleSeekBar bar = new BubbleSeekBar(app);
        new FrameLayout(app).addView(bar);
        // the track runs 100 pixels from the thumb's radius on
        float start = 8 * app.getResources().getDisplayMetrics().density;
        int width = (int) (2 * start) + 100;
        bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, width, 100);
        final List<String> calls = new ArrayList<String>();
        bar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar b, int progress, float progressFloat, boolean fromUser) {
                calls.add("changed " + progress + (fromUser ? "" : " set"));
            }

            @Override
            public void onProgressReleased(BubbleSeekBar b, int progress, float progressFloat) {
                calls.add("released " + progress);
            }
        });

        long time = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start + 25, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, start + 60, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, start + 300, 50, 0));
        bar.setProgress(40f);

        assertEquals(Arrays.asList("changed 25", "changed 60", "changed 100", "released 100", "changed 40 set"), calls);
        assertEquals(40, bar.getProgress());
    }
}
