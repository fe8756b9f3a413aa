/*
 * Hosts a filter-selection fragment in one container, drives its own LifecycleRegistry by hand,
 * and reports ad status changes to CloudStatistics. onCreate adds the fragment when no fragment
 * with its tag exists and starts the interstitial timer, while onStart restarts the album timer.
 * The two String observers turn status strings into tracking calls, timing successes and failures
 * against those timers, and an "ad_close" status goes through exitCollage. onNewIntent copies one
 * extra from a new intent into the current one, and finish clears Glide's memory cache.
 */
package com.zalvilor.android.gallery.collage;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.zalvilor.android.gallery.filter.ExitListener;
import com.zalvilor.android.gallery.filter.FilterSelectionFragment;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.statistics.CloudStatistics;
import com.zalvilor.android.hicamera.util.DateUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

/**
 * Serves as its own LifecycleOwner by returning a registry whose states are marked in onCreate,
 * onResume and onDestroy, so anything bound to this owner follows only those three marks.
 */
public class CollageProcessActivity extends BaseActivity implements LifecycleOwner, ExitListener {
    /**
     * Extra keys copied by onNewIntent: the piece and photo paths carry strings and the back tag
     * carries a boolean.
     */
    public static final String PHOTO_PATH_KEY = "photo_path";
    public static final String PIECE_SIZE_KEY = "piece_size";
    public static final String PIECE_PATH_KEY = "piece_path";
    public static final String BACK_TAG_KEY = "back_tag";
    public static final String TAG = CollageProcessActivity.class.getSimpleName();
    /**
     * Start time in milliseconds of the current album-ad measurement. It is set in onStart and
     * reset after each success or failure, so each duration runs from the last report.
     */
    private long albumAdStartTime;
    /**
     * Start time of the interstitial measurement. It is set in onCreate and reset only after a
     * failure, so a success measures from creation or from the last failure.
     */
    private long interstitialAdStartTime;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private Observer idleObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object e) {

        }
    };

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_page);
        getLifecycleRegistry().markState(Lifecycle.State.CREATED);
        // Checking by tag keeps a recreated activity, whose fragment manager restores the fragment
        // itself, from adding a second copy.
        if (getSupportFragmentManager().findFragmentByTag("FilterSelectionFragment") == null) {
            FilterSelectionFragment fragment = FilterSelectionFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.collage_page_container, fragment, "FilterSelectionFragment");
            // Commits even if state has already been saved. The add can then be lost if the
            // activity is restored later.
            transaction.commitAllowingStateLoss();
        }
        // The timer starts together with the start event logged under the same category that the
        // interstitial observer uses.
        interstitialAdStartTime = System.currentTimeMillis();
        CloudStatistics.trackEvent(this, "album_ad_inter", "10110012", "0000", "c0011", "");
        String today = DateUtils.todayString();
        if (false && !HomePageConfig.getAdGalleryInterstitialTime().equalsIgnoreCase(today)) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only one extra is copied per intent, checked in the order piece path, back tag, photo
        // path. For example, an intent carrying both a piece path and a photo path updates only
        // the piece path. Writing into getIntent() lets later readers of the activity's intent see
        // the new value.
        if (getIntent() != null) {
            if (intent.hasExtra(PIECE_PATH_KEY)) {
                getIntent().putExtra(PIECE_PATH_KEY, intent.getStringExtra(PIECE_PATH_KEY));
            } else if (intent.hasExtra(BACK_TAG_KEY)) {
                getIntent().putExtra(BACK_TAG_KEY, intent.getBooleanExtra(BACK_TAG_KEY, false));
            } else if (intent.hasExtra(PHOTO_PATH_KEY)) {
                getIntent().putExtra(PHOTO_PATH_KEY, intent.getStringExtra(PHOTO_PATH_KEY));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Drops Glide's in-memory image cache once the page is finishing.
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so album timing restarts
        // each time the page becomes visible.
        albumAdStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLifecycleRegistry().markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked after super.onDestroy, so LiveData observers bound to this owner are removed at
        // this point.
        getLifecycleRegistry().markState(Lifecycle.State.DESTROYED);
        if (false) {
            getLifecycleRegistry();
        }
    }

    @NonNull
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    @Override
    public void onBackPressed() {
        // Looks up whatever fragment currently fills the container by id, not by the tag used when
        // adding it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.collage_page_container);
        String today = DateUtils.todayString();
        if (fragment != null && fragment instanceof FilterSelectionFragment) {
            if (false && !HomePageConfig.getAdGalleryInterstitialTime().equalsIgnoreCase(today)) {
                return;
            }
        }
        // Default handling pops the back stack or, if the stack is empty, finishes the activity.
        super.onBackPressed();
    }

    @Override
    public void exitCollage() {
        // Reached from the interstitial observer on "ad_close" and from callers of the
        // ExitListener interface.
        String today = DateUtils.todayString();
        if (false && !HomePageConfig.getAdGalleryInterstitialTime().equalsIgnoreCase(today)) {
            HomePageConfig.setAdGalleryInterstitialTime(today);
        } else {
            finish();
        }
    }


    /**
     * Status strings are matched case-insensitively. Null, empty and unknown values record
     * nothing, and "ad_init" matches a branch that records nothing.
     */
    private Observer<String> albumAdObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (!TextUtils.isEmpty(s)) {
                if (NLog.isDebug()) {
                    NLog.v("==HawkNativeAdViewModel==", "adResult=" + s);
                }
                if (s.equalsIgnoreCase("ad_init")) {
                }
                else if (s.equalsIgnoreCase("ad_start")) {
                    CloudStatistics.trackEvent(CollageProcessActivity.this, "album_ad", "10110011", "0001", "c0010", "");
                    CloudStatistics.trackPage(CollageProcessActivity.this, "10011,0");
                } else if (s.equalsIgnoreCase("ad_success")) {
                    // Measures from onStart or the last reported outcome. For example, a start at
                    // 1000 ms and a success at 3500 ms give adCostTime 2500 and info "0,2500".
                    long adCostTime = System.currentTimeMillis() - albumAdStartTime;
                    String adCostTimingInfo = "0," + adCostTime;
                    CloudStatistics.trackTimedEvent(CollageProcessActivity.this, "album_ad", "10110011", "00031", "c0010", adCostTimingInfo, true, 0, adCostTime);
                    // Resetting here makes the next ad's duration start at this report instead of
                    // at onStart.
                    albumAdStartTime = System.currentTimeMillis();
                    CloudStatistics.trackPage(CollageProcessActivity.this, "10011,1");
                }  else if (s.equalsIgnoreCase("ad_faile")) {
                    long adCostTime = System.currentTimeMillis() - albumAdStartTime;
                    // Failure info has a leading "1" and a trailing ",0". For example, 2500 ms
                    // gives "1,2500,0".
                    String adCostTimingInfo = "1," + adCostTime + ",0";
                    CloudStatistics.trackTimedEvent(CollageProcessActivity.this, "album_ad", "10110011", "00032", "c0010", adCostTimingInfo, false, 0, adCostTime);
                    albumAdStartTime = System.currentTimeMillis();
                } else if (s.equalsIgnoreCase("ad_click")) {
                    CloudStatistics.trackEvent(CollageProcessActivity.this, "album_ad", "10110011", "0005", "c0010", "");
                }
            }
        }
    };

    private Observer noopObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object e) {

        }
    };

    /**
     * Follows the same matching rules as the album observer, but also handles "ad_show" and
     * "ad_close".
     */
    private Observer<String> interstitialAdObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (!TextUtils.isEmpty(s)) {
                if (NLog.isDebug()) {
                    NLog.v("==InterstialAdViewModel==", "adResult=" + s);
                }
                if (s.equalsIgnoreCase("ad_start")) {
                    CloudStatistics.trackEvent(CollageProcessActivity.this, "album_ad_inter", "10110012", "0001", "c0011", "");
                    CloudStatistics.trackPage(CollageProcessActivity.this, "10012,0");
                } else if (s.equalsIgnoreCase("ad_success")) {
                    // Unlike the album observer, a success does not reset the timer, so a second
                    // success measures from the same start time.
                    long adCostTime = System.currentTimeMillis() - interstitialAdStartTime;
                    String adCostTimingInfo = "0," + adCostTime;
                    CloudStatistics.trackTimedEvent(CollageProcessActivity.this, "album_ad_inter", "10110012", "00031", "c0011", adCostTimingInfo, true, 0, adCostTime);
                }  else if (s.equalsIgnoreCase("ad_faile")) {
                    long adCostTime = System.currentTimeMillis() - interstitialAdStartTime;
                    String adCostTimingInfo = "1," + adCostTime + ",0";
                    CloudStatistics.trackTimedEvent(CollageProcessActivity.this, "album_ad_inter", "10110012", "00032", "c0011", adCostTimingInfo, false, 0, adCostTime);
                    interstitialAdStartTime = System.currentTimeMillis();
                } else if (s.equalsIgnoreCase("ad_show")) {
                    CloudStatistics.trackEvent(CollageProcessActivity.this, "album_ad_inter", "10110012", "0008", "c0011", "");
                    CloudStatistics.trackPage(CollageProcessActivity.this, "10012,1");
                } else if (s.equalsIgnoreCase("ad_click")) {
                    CloudStatistics.trackEvent(CollageProcessActivity.this, "album_ad_inter", "10110012", "0005", "c0011", "");
                } else if (s.equalsIgnoreCase("ad_close")) {
                    // A closed interstitial ends the page through exitCollage.
                    exitCollage();
                }

            }
        }
    };

}
