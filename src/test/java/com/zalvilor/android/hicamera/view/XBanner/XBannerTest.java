package com.zalvilor.android.hicamera.view.XBanner;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.zalvilor.android.hicamera.R;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XBannerTest {

    @Test
    public void theBannerFillsItsPagesTurnsThemInACircleAndReportsTheClickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final XBanner banner = new XBanner(activity);
        final List<String> loaded = new ArrayList<String>();
        final List<Integer> clicked = new ArrayList<Integer>();
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner b, Object model, View view, int position, int count) {
                assertTrue(view.findViewById(R.id.iv_xbanner) instanceof ImageView);
                loaded.add(model + "/" + position + "/" + count);
                view.setTag(model);
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner b, int position) {
                clicked.add(position);
            }
        });
        activity.setContentView(banner);
        banner.setData(Arrays.asList("a", "b", "c"), null);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(loaded.contains("a/0/3"));
        assertTrue(loaded.contains("b/1/3"));

        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(2, banner.getViewPager().getCurrentItem());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, banner.getViewPager().getCurrentItem());

        banner.getViewPager().setCurrentItem(1, false);
        shadowOf(activity.getMainLooper()).idle();
        banner.getViewPager().findViewWithTag("b").performClick();
        assertEquals(Arrays.asList(1), clicked);
    }
}
