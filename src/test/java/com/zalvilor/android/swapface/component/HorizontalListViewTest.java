package com.zalvilor.android.swapface.component;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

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
public class HorizontalListViewTest {

    @Test
    public void aTapReportsTheItemUnderItAlsoAfterADragScrolledTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView list = new HorizontalListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d", "e")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(getContext());
                item.setText(getItem(position));
                item.setLayoutParams(new ViewGroup.LayoutParams(100, 80));
                return item;
            }
        });
        final List<Integer> clicked = new ArrayList<Integer>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(250, 80));
        shadowOf(activity.getMainLooper()).idle();

        touch(list, MotionEvent.ACTION_DOWN, 150, 0);
        touch(list, MotionEvent.ACTION_UP, 150, 50);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        touch(list, MotionEvent.ACTION_DOWN, 240, 0);
        touch(list, MotionEvent.ACTION_MOVE, 140, 1000);
        touch(list, MotionEvent.ACTION_MOVE, 40, 2000);
        touch(list, MotionEvent.ACTION_UP, 40, 3000);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_DOWN, 50, 0);
        touch(list, MotionEvent.ACTION_UP, 50, 50);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList(1, 2), clicked);
    }

    private static long downTime;

    private static void touch(View view, int action, float x, long after) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + after, action, x, 40, 0));
    }
}
