/*
 * Runs the home screen. initView looks up the views and menu icons and sets their listeners,
 * initData binds the banner carousel and loads its data, and one onClick switch handles taps on
 * the icons and menus by starting another screen or toggling a view and then logging an event. The
 * banner list is shared between refreshBanners and the adapter callback loadBanner, and both use
 * it while holding bannerLock. Page 1 of the carousel gets extra handling: selecting it can mark a
 * refresh that runs once scrolling goes idle, and onRestart moves the pager back to it. The
 * handler runs delayed tasks such as the banner refresh and the end of the exit window, and
 * onDestroy removes any still pending. An intent with a known action, received at creation or
 * through onNewIntent, opens the matching feature screen straight away.
 */
package com.zalvilor.android.hicamera;

import android.app.AlarmManager;
import android.app.PendingIntent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.etap.EtapNative;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.util.DrawableUtils;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.gallery.collage.CollageProcessActivity;
import com.zalvilor.android.hicamera.marketing.GifMarketing;
import com.zalvilor.android.hicamera.bean.HomeBanner;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.home.HomeBannerConfig;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.home.UserTypeTracker;
import com.zalvilor.android.hicamera.splash.SplashNavigator;
import com.zalvilor.android.hicamera.statistics.CloudStatistics;
import com.zalvilor.android.hicamera.statistics.FacebookStatistics;
import com.zalvilor.android.hicamera.edit.EditImageActivity;
import com.zalvilor.android.hicamera.gallery.GalleryActivity;
import com.zalvilor.android.hicamera.game.GameWebActivity;
import com.zalvilor.android.hicamera.setting.SettingActivity;
import com.zalvilor.android.hicamera.view.HawkMenuIcon;
import com.zalvilor.android.hicamera.view.XBanner.XBanner;
import com.zalvilor.android.hicamera.web.WebActivity;
import com.zalvilor.android.store.sticker.StickerStoreActivity;
import com.zalvilor.android.ui.base.BaseActivity;
import com.next.finish.event.Monitor;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements LifecycleOwner, View.OnClickListener,
        XBanner.XBannerAdapter {
    /**
     * Action strings that handleIntent matches; startWithAction puts one of them on the intent it
     * builds.
     */
    public static final String ACTION_MASK_CAMERA = "action_maskcamera";
    public static final String ACTION_GALLERY = "action_gallery";
    public static final String ACTION_SWAP_FACE = "action_swapface";
    public static final String ACTION_COLLAGE = "action_collage";
    public static final int REQUEST_CODE_PICK = 101;
    /**
     * Request code that onActivityResult compares against before it accepts a picked image.
     */
    private int requestCodePick = 0;
    /**
     * True during the 1500 ms window after a first back press; a second press inside that window
     * finishes the activity.
     */
    private boolean exitPending = false;
    private RelativeLayout rootLayout;
    XBanner bannerView;
    /**
     * Guards banners so that refreshBanners replacing the list and loadBanner reading it do not
     * interleave.
     */
    private Object bannerLock = new Object();
    private FrameLayout adMobiContainer;

    private ImageView appWallIcon;
    private ImageView settingIcon;
    private ImageView cameraIcon;
    private ImageView gifIcon;

    private HawkMenuIcon editMenu;
    private HawkMenuIcon magicCamMenu;
    private HawkMenuIcon collageMenu;
    private HawkMenuIcon eventMenu;
    private HawkMenuIcon adMenu;
    private HawkMenuIcon storeMenu;

    private ImageView logoImage;

    /**
     * Current banner data, indexed by carousel position; refreshBanners replaces the reference
     * with the list from config.
     */
    private List<HomeBanner> banners = new ArrayList<>();
    /**
     * Counts loadBanner calls, including calls whose position is past the end of the list.
     */
    private int loadedBannerCount = 0;
    /**
     * Set when page 1 is selected, and only when BuildConfig.DEBUG is true;
     * onPageScrollStateChanged clears it at the next idle state and posts the refresh.
     */
    private boolean pendingRefresh;
    /**
     * True from any onPageScrolled call until the pager reports SCROLL_STATE_IDLE; refreshAdBanner
     * does nothing while it is set.
     */
    private boolean isScrolling;
    /**
     * Last index reported by onPageSelected, 0 until the first selection; BannerCallback,
     * refreshAdBanner and onRestart read it.
     */
    int currentPage;
    GifMarketing eventHelper;
    private RelativeLayout mobiAdLayout;
    private ImageView adCloseIcon;
    /**
     * Set in onStart; onStop logs the elapsed time, e.g. a start at 10,000 ms and a stop at 13,500
     * ms logs "3500".
     */
    private long startTime;

    /**
     * Backs getLifecycle; onCreate and onResume mark its states by hand.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    private long lastTimestamp;

    /**
     * Bound to the looper of the thread that constructs the activity; this class uses it to run
     * delayed runnables.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                default:
                    break;
            }
        }
    };

    /**
     * Opens the tapped banner's target through SplashNavigator with its skip URL and page id, then
     * logs the click with the position as banner_id.
     */
    private XBanner.OnItemClickListener onBannerItemClickListener = new XBanner.OnItemClickListener() {

        @Override
        public void onItemClick(XBanner banner, int position) {
            // A position at or past the end of the list does nothing, not even the log.
            if (position < banners.size()) {
                HomeBanner item = banners.get(position);
                // A null entry skips navigation, but the click is still logged below.
                if (item != null) {
                    if (position == 1) {
                        boolean handledByAd = false;
                        if (!handledByAd) {
                            SplashNavigator.handleSplashAction(MainActivity.this, item.skipUrl, item.pageId, true);
                        }
                    } else {
                        SplashNavigator.handleSplashAction(MainActivity.this, item.skipUrl, item.pageId, true);
                    }
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("banner_id", String.valueOf(position));
                EventTracker.getInstance().trackWithParams(MainActivity.this, "st_newhome_banner_click", map);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any movement marks the pager as scrolling; only the idle state clears the flag.
            isScrolling = true;
        }

        @Override
        public void onPageSelected(int position) {
            if (NLog.isDebug()) {
                NLog.v(TAG, "onPageSelected,position=" + position);
            }

            // Stored so that callbacks running later can check whether page 1 is still shown.
            currentPage = position;
            if (position == 1) {
                if (NLog.isDebug()) {
                    NLog.v("MainActivity", "刷新广告");
                }
                if (BuildConfig.DEBUG) {
                    pendingRefresh = true;
                }
                // A page view for page 1 goes to cloud statistics only when config enables the ad
                // banner.
                if (HomeBannerConfig.shouldShowAdBanner()) {
                    CloudStatistics.trackPage(MainActivity.this, "1005,0");
                    if (BuildConfig.DEBUG) {
                        CloudStatistics.trackPage(MainActivity.this, "1005,1");
                    }
                }
            }

            // Every selection, page 1 or any other, logs a banner page view with its position.
            HashMap<String, String> params = new HashMap<>();
            params.put("banner_id", String.valueOf(position));
            EventTracker.getInstance().trackWithParams(MainActivity.this, "st_newhome_banner_pv", params);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the idle state is acted on; the dragging and settling states are ignored.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (NLog.isDebug()) {
                    NLog.v(TAG, "==onPageScrollStateChanged==");
                }

                isScrolling = false;

                // The flag is cleared before posting, so a later idle event queues no second
                // refresh; after 200 ms refreshAdBanner checks again that the pager is idle and on
                // page 1.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshAdBanner();
                        }
                    }, 200);
                }
            }
        }
    };

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }

    @Override
    protected void setContent() {
        super.setContent();
        // The findViewById lookups in initView depend on this layout.
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Monitor is started before super.onCreate runs.
        Monitor.startSDK(this);
        super.onCreate(savedInstanceState);
        // An action on the launching intent opens its feature screen once the base onCreate has
        // returned.
        handleIntent(getIntent());
        getLifecycleRegistry().markState(Lifecycle.State.CREATED);
    }

    @Override
    protected void initView() {
        super.initView();

        rootLayout = (RelativeLayout) findViewById(R.id.lyt_root);

        //BEGIN appwall
        appWallIcon = (ImageView) findViewById(R.id.iv_appwall);
        appWallIcon.setOnClickListener(this);

        //BEGIN settings
        settingIcon = (ImageView) findViewById(R.id.iv_setting);
        // createSelectorFromIds may return null, in which case the icon keeps what the layout gave
        // it.
        StateListDrawable icon = DrawableUtils.createSelectorFromIds(this,
                R.drawable.home_setting,
                R.drawable.home_seeting_pressed);
        if (icon != null) {
            settingIcon.setImageDrawable(icon);
        }
        settingIcon.setOnClickListener(this);

        //BEGIN Banner
        bannerView = (XBanner) findViewById(R.id.xbanner);
        bannerView.setOnItemClickListener(onBannerItemClickListener);

        cameraIcon = (ImageView) findViewById(R.id.iv_camera);
        cameraIcon.setOnClickListener(this);
        gifIcon = (ImageView) findViewById(R.id.iv_gif);
        gifIcon.setOnClickListener(this);
        logoImage = (ImageView) findViewById(R.id.logo);
        logoImage.setOnClickListener(this);

        editMenu = (HawkMenuIcon) findViewById(R.id.menu_edit);
        magicCamMenu = (HawkMenuIcon) findViewById(R.id.menu_magiccam);
        collageMenu = (HawkMenuIcon) findViewById(R.id.menu_collage);
        eventMenu = (HawkMenuIcon) findViewById(R.id.menu_event);
        adMenu = (HawkMenuIcon) findViewById(R.id.menu_ad);
        storeMenu = (HawkMenuIcon) findViewById(R.id.menu_store);

        appWallIcon.setImageDrawable(DrawableUtils.createSelectorFromIds(this, R.drawable.home_appwall_ad, R.drawable.home_appwall_ad_pressed));
        StateListDrawable selectorCamera = DrawableUtils.createSelectorFromIds(this,
                R.drawable.home_camera,
                R.drawable.home_camera_pressed);
        if (selectorCamera != null) {
            cameraIcon.setImageDrawable(selectorCamera);
        }

        // Config gets every looked-up view in one call; the listener and visibility changes below
        // all come after it.
        HomePageConfig.applyHomePageResources(this,
                rootLayout,
                cameraIcon,
                gifIcon,
                editMenu,
                magicCamMenu,
                collageMenu,
                eventMenu,
                adMenu,
                storeMenu,
                bannerView,
                logoImage,
                settingIcon);

        collageMenu.setOnClickListener(this);
        adMenu.setOnClickListener(this);
        editMenu.setOnClickListener(this);
        eventMenu.setOnClickListener(this);
        magicCamMenu.setOnClickListener(this);
        storeMenu.setOnClickListener(this);

        // When config turns the ad menu off it becomes INVISIBLE, not GONE, so it still takes its
        // place in the layout.
        if (!HomePageConfig.shouldShowAdHomeAdIcon()) {
            adMenu.setVisibility(View.INVISIBLE);
        }
        // The app-wall icon starts hidden in every case, although its click listener is set above.
        appWallIcon.setVisibility(View.INVISIBLE);

        eventHelper = new GifMarketing();
        // The event menu is only ever made visible here; when the helper is disabled, the
        // visibility from the layout stands.
        if (eventHelper.isEnabled()) {
            eventMenu.setVisibility(View.VISIBLE);
        }
        adMobiContainer = (FrameLayout) findViewById(R.id.ad_mobi_container);

        mobiAdLayout = (RelativeLayout) findViewById(R.id.lyt_mobi_ad);
        adCloseIcon = (ImageView) findViewById(R.id.iv_ad_close);
        adCloseIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Adapter and page listener are attached before refreshBanners hands data to the banner
        // view.
        bannerView.setmAdapter(this);
        bannerView.setOnPageChangeListener(pageChangeListener);
        refreshBanners();
        // Logs the home page view with the user-type parameters.
        EventTracker.getInstance().trackWithParams(this,"st_newhome_pv", UserTypeTracker.getUserTypeMap());
    }

    @Override
    public void onClick(View v) {
        // Switches on the tapped view's id; each case opens a screen or toggles a view, then most
        // log an event, and any id not listed is ignored.
        switch (v.getId()) {
            case R.id.menu_magiccam:
                openSwapFaceCamera();
                EventTracker.getInstance().trackWithParams(this,"st_newhome_magiacam", UserTypeTracker.getUserTypeMap());
                break;
            case R.id.menu_collage:
                Intent intent = new Intent(this, CollageProcessActivity.class);
                startActivity(intent);
                EventTracker.getInstance().trackWithParams(this,"st_newhome_collage", UserTypeTracker.getUserTypeMap());
                break;
            case R.id.menu_edit:
                openGallery(true);
                EventTracker.getInstance().trackWithParams(this,"st_newhome_eidt", UserTypeTracker.getUserTypeMap());
                break;
            case R.id.menu_ad:
                Intent gameIntent = new Intent(this, GameWebActivity.class);
                // The game screen gets the URL from config and a fixed id of 0, passed as the
                // string "0".
                int id = 0;
                String enterUrl = HomePageConfig.getHomeGameUrl();
                gameIntent.putExtra("url", enterUrl);
                gameIntent.putExtra("id", String.valueOf(id));
                startActivity(gameIntent);
                EventTracker.getInstance().trackEvent(this, "st_newhome_ADs");
                break;
            case R.id.menu_event:
                showEventPopup();
                break;
            case R.id.menu_store:
                openStickerStore();
                // The store menu's new mark is cleared as soon as the store is opened.
                storeMenu.clearNewMark();
                EventTracker.getInstance().trackEvent(this, "st_newhome_store");
                break;
            case R.id.iv_camera:
                openMaskCamera();
                EventTracker.getInstance().trackEvent(this, "st_newhome_takephoto");
                break;
            case R.id.iv_ad_close:
                // Hides the ad layout that the app-wall tap shows.
                mobiAdLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_appwall:
                // The click count goes up first; if loadUpperRightIcon returns false, the default
                // selector is put back on the icon.
                HomePageConfig.incrementAppWallClickCount();
                if (!HomePageConfig.loadUpperRightIcon(this, true, appWallIcon)) {
                    StateListDrawable iconSelector = DrawableUtils.createSelectorFromIds(this,
                            R.drawable.home_appwall_ad,
                            R.drawable.home_appwall_ad_pressed);
                    if (iconSelector != null) {
                        appWallIcon.setImageDrawable(iconSelector);
                    }
                }

                // Shows the ad layout; the close icon and onStart hide it again.
                mobiAdLayout.setVisibility(View.VISIBLE);
                EventTracker.getInstance().trackEvent(this, "st_newhome_appwall");
                break;
            case R.id.logo:
                EventTracker.getInstance().trackEvent(this, "st_newhome_watermark");
                break;
            case R.id.iv_setting:
                startActivity(new Intent(this, SettingActivity.class));
                EventTracker.getInstance().trackEvent(this, "st_newhome_setting");
                break;
            default:
                break;
        }
    }

    @NonNull
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    /**
     * from_main is passed through to the gallery; the edit menu and ACTION_GALLERY both pass true.
     */
    public void openGallery(boolean needBackMain) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("from_main", needBackMain);
        startActivity(intent);
    }

    private void openMaskCamera() {
        Intent intent = new Intent(this, MaskCameraActivity.class);
        // intent_type 2 is used for the plain camera, while the event path sends 5 along with the
        // c_ extras.
        intent.putExtra("intent_type", 2);
        intent.putExtra("from_main", true);
        startActivity(intent);
    }

    private void openStickerStore() {
        Intent storeIntent = new Intent(this, StickerStoreActivity.class);
        startActivity(storeIntent);
    }

    private void openWebPage() {
        startActivity(new Intent(this, WebActivity.class).putExtra("url", AppConfig.getUrl(this)));
    }

    /**
     * Opens the mask camera with intent_type 5 and fixed c_page, c_list, c_type and c_id strings;
     * its only caller is the event popup's click listener.
     */
    private void openSwapCameraFromEvent() {
        Intent intent = new Intent(this, MaskCameraActivity.class);
        intent.putExtra("intent_type", 5);
        intent.putExtra("from_main", true);
        intent.putExtra("c_page", "1001");

        // slot id
        intent.putExtra("c_list", "01");
        intent.putExtra("c_type", "16");
        intent.putExtra("c_id", "881");
        startActivity(intent);
    }

    private void showEventPopup() {
        // The helper gets this activity as context before show(), and the click listener is set
        // after it; a tap on the popup calls openSwapCameraFromEvent.
        eventHelper.setContext(this);
        eventHelper.show();
        eventHelper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSwapCameraFromEvent();
            }
        });
        // Both events are logged each time the popup is shown.
        FacebookStatistics.trackEvent(this, "st_newhome_event_valentine");
        FacebookStatistics.trackEvent(this, "st_event_window_pv");
    }

    private void openGalleryDirect() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for requestCodePick is handled, and a null data intent is
        // ignored.
        if (requestCode == requestCodePick && resultCode == RESULT_OK) {
            if (data != null) {
                Uri imageUri = data.getData();
                Intent intent = new Intent(this, EditImageActivity.class);
                intent.putExtra("source", "uri");
                // A content URI goes to the editor as a string extra; otherwise the bitmap in the
                // "data" extra is stored in CameraUtils.cachedBitmap and the editor opens with
                // source "uri" but no uri extra. With neither a URI nor extras, nothing opens.
                if (imageUri != null) {
                    intent.putExtra("uri", imageUri.toString());
                    startActivity(intent);
                } else {
                    if (data.getExtras() != null) {
                        CameraUtils.cachedBitmap = (Bitmap) data.getExtras().get("data");
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Any ad layout left showing is hidden each time the screen becomes visible again.
        if (mobiAdLayout.getVisibility() == View.VISIBLE) {
            mobiAdLayout.setVisibility(View.GONE);
        }
        startTime = System.currentTimeMillis();

        if (HomePageConfig.shouldShowAdHomeAppWall()) {
        }
    }

    private void refreshBanners() {
        // The list is swapped and handed to the banner view while the lock is held, so loadBanner
        // never sees a half-set state.
        synchronized (bannerLock) {
            banners.clear();
            banners = HomeBannerConfig.getBanners();
            bannerView.setData(banners, null);
        }

        // Logs a page view for position 0 after every load of the data.
        HashMap<String, String> params = new HashMap<>();
        params.put("banner_id", String.valueOf(0));
        EventTracker.getInstance().trackWithParams(this,"st_newhome_banner_pv", params);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Logs the time since onStart as the time spent on this screen.
        long stopTime = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(stopTime - startTime));
        EventTracker.getInstance().trackWithParams(this,"st_newhome_leave", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registry is moved to RESUMED here; no other state is marked after this.
        getLifecycleRegistry().markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (NLog.isDebug()) {
            NLog.v(TAG, "==onRestart==");
        }

        // When the screen comes back while another page is shown, the data is set again and the
        // pager jumps to page 1.
        if (currentPage != 1) {
            bannerView.setData(banners, null);
            bannerView.getViewPager().setCurrentItem(1);
            bannerView.notifyDataSetChanged();
        } else {
            boolean shouldShowUpAppWall = false;
            if (shouldShowUpAppWall) {
                bannerView.notifyDataSetChanged();
            }
        }
    }

    /**
     * Registers an inexact alarm that repeats hourly on wall-clock time (RTC, which does not wake
     * the device), starting now, and broadcasts the action string from resources.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach stopped packages, and the fixed
     * request code 12346 with FLAG_UPDATE_CURRENT makes a repeated call reuse the same
     * PendingIntent, so the new alarm replaces the old one.
     */
    public void scheduleKeepAlive(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context.getString(R.string.action_keep_app_active));
        i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent pi = PendingIntent.getBroadcast(context, 12346, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, pi);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes every pending delayed runnable, including the banner refresh and the
            // exit-window reset, so none of them runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching a running instance goes through the same action routing as
        // onCreate.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A null intent or an empty action is ignored, and an action not listed falls through with
        // no effect.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case ACTION_MASK_CAMERA:
                    openMaskCamera();
                    break;
                case ACTION_COLLAGE:
                    Intent collage = new Intent(this, CollageProcessActivity.class);
                    startActivity(collage);
                    break;
                case ACTION_SWAP_FACE:
                    openSwapFaceCamera();
                    break;
                case ACTION_GALLERY:
                    openGallery(true);
                    break;
            }
        }
    }

    private void openSwapFaceCamera() {
        // Swap mode is chosen only by the set_camera_mode extra; unlike openMaskCamera, no
        // from_main or intent_type extra is sent.
        Intent intent = new Intent(this, MaskCameraActivity.class);
        intent.putExtra("set_camera_mode",
                "camera_mode_swap");
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is consumed and drives the double-press exit;
        // repeats from a held key, and all other keys, go to the base class.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    handleExitPress();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void loadBanner(XBanner banner, Object o, View view, int position, int page) {
        // Adapter callback for one banner page: under bannerLock it shows the item's image in that
        // page's iv_xbanner and hides its ad container. A position past the end of the list only
        // raises the counter.
        synchronized (bannerLock) {
            if (position < banners.size()) {
                final HomeBanner item = banners.get(position);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_xbanner);
                final FrameLayout mobiAdContainer = (FrameLayout) view.findViewById(R.id.ad_container);
                if (NLog.isDebug()) {
                    NLog.v("MainActivity", "loadBanner position:" + position);
                }

                if (position == 1) {
                    boolean handledByAd = false;
                    if (!handledByAd) {
                        showBannerImage(item, imageView, mobiAdContainer);
                    }
                } else {
                    showBannerImage(item, imageView, mobiAdContainer);
                }
            }

            loadedBannerCount++;
        }
    }

    /**
     * Decodes at half width and height (inSampleSize 2) in RGB_565, which uses two bytes per
     * pixel. For example, a 1080x600 file decodes to 540x300, about 324 KB, where a full ARGB_8888
     * decode would take about 2.6 MB.
     */
    private void showBannerImage(HomeBanner item, ImageView imageView, FrameLayout mobiAdContainer) {
        try {
            imageView.setVisibility(View.VISIBLE);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inDither = true;
            // A file path takes precedence over a local resource id; when there is neither, the
            // image view is left as it was.
            if (!TextUtils.isEmpty(item.filePath)) {
                if (NLog.isDebug()) {
                    NLog.v("MainActivity", "loadBanner:" + item.filePath);
                }
                imageView.setImageBitmap(BitmapFactory.decodeFile(item.filePath, opts));
            } else if (item.localResId > 0) {
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), item.localResId, opts));
            }
            mobiAdContainer.removeAllViews();
            mobiAdContainer.setVisibility(View.GONE);
        } catch (OutOfMemoryError e) {
            System.gc();
            EventTracker.getInstance().trackError(this, e);
        }
    }

    /**
     * The first press shows a hint toast through the application context and opens a 1500 ms
     * window; a second press inside the window finishes the activity. With presses at 0 ms and
     * 1200 ms the app exits; with presses at 0 ms and 1600 ms the second press only shows the hint
     * again.
     */
    private void handleExitPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(HiApplication.getInstance(),
                    HiApplication.getInstance().getResources()
                            .getText(R.string.main_hint_exit),
                    Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1500);
        } else {
            finish();
        }
    }

    private Observer<EtapNative> etapNativeObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object object) {
        }
    };

    /**
     * Casts each value to String and logs it when it is not empty and NLog debugging is on.
     */
    private Observer<String> adResultObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object object) {
            String result = (String) object;
            logAdResult(result);
        }

        public void logAdResult(@Nullable String result) {
            if (!TextUtils.isEmpty(result)) {
                if (NLog.isDebug()) {
                    NLog.v("==EtapNativeViewModel==", "adResult=" + result);
                }
            }
        }
    };

    /**
     * Static accessors that let classes in this package reach the private views of a given
     * activity.
     */
    static FrameLayout getAdMobiContainer(MainActivity activity) {
        return activity.adMobiContainer;
    }

    static ImageView getAppWallIcon(MainActivity activity) {
        return activity.appWallIcon;
    }

    /**
     * Redraws only when the pager is idle and still on page 1, since this runs 200 ms after the
     * idle event and either may have changed by then.
     */
    private void refreshAdBanner() {
        if (!isScrolling && currentPage == 1) {
            bannerView.notifyDataSetChanged();
        }
    }

    /**
     * Starts the home screen as a fresh task and clears any existing one; a null or empty action
     * is not set, so handleIntent then opens nothing.
     */
    public static void startWithAction(Context context, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        context.startActivity(intent);
    }
}
