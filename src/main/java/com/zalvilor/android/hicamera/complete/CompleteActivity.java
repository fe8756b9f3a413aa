/*
 * Shows the result page after a photo is taken, edited, face-swapped or made into a collage: a
 * scaled preview of the image, a lazily built share panel, and shortcuts back into other flows of
 * MainActivity. The ad unit id and image path from the launching Intent decide the labels, icons
 * and statistics fields used by every later event, so readIntent must run before any click or
 * observer callback. The preview comes from the bitmap cached in CameraUtils, while sharing uses a
 * Uri built from the image path. The activity is its own LifecycleOwner and advances its registry
 * by hand in onCreate, onResume and onDestroy.
 */
package com.zalvilor.android.hicamera.complete;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.util.DrawableUtils;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.marketing.GifMarketingSettings;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.statistics.CloudStatistics;
import com.zalvilor.android.hicamera.statistics.FacebookStatistics;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.util.ShareUtils;
import com.zalvilor.android.hicamera.view.HawkImageView;
import com.zalvilor.android.hicamera.view.HawkMenuIcon;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存页面
 */

public class CompleteActivity extends BaseActivity implements LifecycleOwner, View.OnClickListener {

    private static final String tag = CompleteActivity.class.getSimpleName();

    /**
     * Intent extra keys written by launch and read back in readIntent; callers building their own
     * Intent must use the same keys.
     */
    public final static String adIdExtra = "intent_adid";
    public final static String pathExtra = "intent_path";
    /**
     * Appended to the package name to form the FileProvider authority, which must match the
     * provider declared for this app or getUriForFile fails.
     */
    private static final String fileProviderSuffix = ".fileProvider";

    /**
     * Set first thing in onCreate so that prepareImageUri, the observers and shareToApp can use
     * it.
     */
    private Context context = null;

    private String adUnitId;
    private String imagePath;
    /**
     * Stays null when no path was passed or when building the FileProvider Uri threw; share calls
     * then receive a null Uri.
     */
    private Uri imageUri = null;
    /**
     * Taken from CameraUtils.cachedBitmap; every share and preview path checks it for null before
     * using it.
     */
    private Bitmap bitmap = null;

    /**
     * Set only by configureAdSlot, from the HomePageConfig switch that matches the ad unit id;
     * false when no branch matched.
     */
    private boolean adEnabled;
    /**
     * Start times for load-duration statistics; each is reset in onStart and after each success or
     * failure callback of its observer.
     */
    private long adStartTime;
    private long etapStartTime;

    /**
     * Statistics fields filled by configureAdSlot; they stay empty strings when the ad unit id is
     * empty or matches no known id, and are then sent as empty values.
     */
    private String adSlot = "";
    private String adPlacementId = "";
    private String adChannel = "";
    private String statId = "";
    private String adEventName = "";
    private String shareEventName = "";

    private LinearLayout instagramButton;
    private LinearLayout facebookButton;
    private LinearLayout whatsappButton;
    private LinearLayout moreButton;
    private ImageView closeButton;
    private ImageView againImage;
    private TextView againText;

    private ImageView againDoneImage;
    private TextView againDoneText;

    private RelativeLayout sharePanel;
    private ImageView bigPreviewImage;
    private ImageView shareImage;

    private FrameLayout mobiAdContainer;
    private FrameLayout adContainer;
    private RelativeLayout mobiAdLayout;
    private ImageView mobiAdImage;
    private ImageView adCloseButton;
    private ImageView previewImage;
    private LinearLayout againDoneButton;
    private LinearLayout bottomLayout;
    private HawkImageView cameraImage;
    private HawkImageView goBackImage;

    private HawkMenuIcon editMenu;
    private HawkMenuIcon magicCamMenu;
    private HawkMenuIcon collageMenu;
    private ObjectAnimator shareAnimator;

    /**
     * Zero and empty until configureAdSlot sets them, so with no ad unit id the again image loses
     * its background and the label is blank.
     */
    private int againIconRes;
    private String againLabel = "";
    /**
     * Driven by hand through markState, not by the framework; onStart and onStop mark nothing, so
     * after onStop the state stays RESUMED until onDestroy marks DESTROYED.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Built with the thread that constructs the activity, so posted runnables run on the main
     * thread; its queue is cleared in onDestroy.
     */
    private Handler handler = new Handler();
    private String pageName = "";

    /**
     * Hands out the same registry that the lifecycle callbacks advance, so any observer registered
     * against this owner follows those hand-set states.
     */
    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_complete);
    }

    /**
     * Looks up the views of activity_complete and routes all of their clicks to onClick; onCreate
     * later uses previewImage and againImage, so this must run first.
     */
    @Override
    protected void initView() {
        super.initView();
        previewImage = (ImageView)findViewById(R.id.iv_preview);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        mobiAdContainer = (FrameLayout)findViewById(R.id.ad_mobi_container);
        mobiAdLayout = (RelativeLayout)findViewById(R.id.lyt_mobi_ad);
        cameraImage = (HawkImageView)findViewById(R.id.iv_camera);
        goBackImage = (HawkImageView)findViewById(R.id.iv_goBack);

        editMenu = (HawkMenuIcon)findViewById(R.id.menu_edit);
        magicCamMenu = (HawkMenuIcon) findViewById(R.id.menu_magiccam);
        collageMenu = (HawkMenuIcon)findViewById(R.id.menu_collage);

        adCloseButton = (ImageView)findViewById(R.id.iv_ad_close);
        mobiAdImage = (ImageView)findViewById(R.id.iv_mobiad);

        againImage = (ImageView)findViewById(R.id.iv_doagain);
        againText = (TextView)findViewById(R.id.tv_doagain);

        // The pressed and normal ad images become a selector; if creation returns null the
        // layout's own image stays.
        StateListDrawable stateListDrawable = DrawableUtils.createSelectorFromIds(this, R.drawable.home_appwall_ad, R.drawable.home_appwall_ad_pressed);
        if (stateListDrawable != null){
            mobiAdImage.setImageDrawable(stateListDrawable);
        }

        bottomLayout = (LinearLayout)findViewById(R.id.ll_buttom);

        shareImage = (ImageView) findViewById(R.id.iv_pic_share);
        shareImage.setOnClickListener(this);

        bottomLayout.setOnClickListener(this);
        mobiAdImage.setOnClickListener(this);
        adCloseButton.setOnClickListener(this);
        editMenu.setOnClickListener(this);
        magicCamMenu.setOnClickListener(this);
        collageMenu.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        goBackImage.setOnClickListener(this);
        previewImage.setOnClickListener(this);
    }

    /**
     * Order matters: context before readIntent (prepareImageUri needs it), and super.onCreate
     * before the view fields are used, since they must already be assigned by initView.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        context = this;
        super.onCreate(bundle);
        readIntent();
        getLifecycleRegistry().markState(Lifecycle.State.CREATED);
        // Only a live, not recycled bitmap is shown; a recycled one would throw when drawn, and
        // with none the preview stays empty while share clicks are ignored.
        bitmap = CameraUtils.cachedBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            adjustPreviewSize();
            previewImage.setImageBitmap(bitmap);
        }
        // Values chosen by configureAdSlot during readIntent, so this must come after it.
        againImage.setBackgroundResource(againIconRes);
        againText.setText(againLabel);
        setupFacebookShare();
    }

    /**
     * A null Intent leaves both fields null, which prepareImageUri and configureAdSlot treat as
     * empty and skip.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            adUnitId = intent.getStringExtra(adIdExtra);
            imagePath = intent.getStringExtra(pathExtra);
        }

        // 解析图片URI
        prepareImageUri();
        configureAdSlot();
    }

    /**
     * Only for the camera result ad unit with the marketing switch on: shows an extra share button
     * wired to shareToApp with a fixed package name plus its own event, and starts a bobbing
     * animation on a label.
     */
    private void setupFacebookShare() {
        if (GifMarketingSettings.isSwitchOn() && isCameraResultAd()) {
            LinearLayout facebookBtn = (LinearLayout) findViewById(R.id.ll_facebook);
            facebookBtn.setVisibility(View.VISIBLE);
            facebookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareToApp("com.facebook.katana");
                    FacebookStatistics.trackEvent(CompleteActivity.this, "st_gif_preview_post");
                }
            });
            // Moves the view between 3 px below and 3 px above its place; REVERSE with INFINITE
            // repeat makes it swing back and forth every 500 ms until onDestroy cancels it.
            shareAnimator = ObjectAnimator.ofFloat(findViewById(R.id.tv_win_ipad), "translationY", 3, -3);
            shareAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            shareAnimator.setRepeatMode(ValueAnimator.REVERSE);
            shareAnimator.setRepeatCount(ValueAnimator.INFINITE);
            shareAnimator.setDuration(500);
            shareAnimator.start();
        }
    }

    /**
     * Maps the ad unit id to one page type by case-insensitive comparison with the id strings in
     * resources, checking camera result, edit, face swap and collage in that order, and fills
     * every statistics field for that page.
     */
    private void configureAdSlot() {
        if (!TextUtils.isEmpty(adUnitId)) {
            // Camera icon and label are the defaults; the edit, face swap and collage branches
            // override them, and an id matching none keeps them with empty statistics fields.
            againIconRes = R.drawable.icon_again_camera;
            againLabel = ResourceUtils.getString(R.string.complete_again_takephoto);
            if (isCameraResultAd()) {
                EventTracker.getInstance().trackEvent(this, "st_preview_photo_pv");
                adSlot = "camera_ad_take_photo";
                adPlacementId = "1011003";
                adChannel = "c003";
                statId = "1003";
                adEventName = "st_preview_photo_ad";
                shareEventName = "st_preview_photo_share_new";
                pageName = "take_photo";
                adEnabled = HomePageConfig.shouldShowCameraCompleteAd();
            } else if (ResourceUtils.getString(R.string.native_ad_unitid_edit).equalsIgnoreCase(adUnitId)) {
                EventTracker.getInstance().trackEvent(this, "st_preview_edit_pv");
                adSlot = "camera_ad_edit";
                adPlacementId = "1011007";
                adChannel = "c006";
                statId = "1007";
                adEventName = "st_preview_edit_ad";
                shareEventName = "st_preview_edit_share_new";
                againIconRes = R.drawable.icon_again_edit;
                againLabel = ResourceUtils.getString(R.string.complete_again_editphoto);
                pageName = "edit";
                adEnabled = HomePageConfig.shouldShowEditCompleteAd();
            } else if (ResourceUtils.getString(R.string.native_ad_unitid_swapface).equalsIgnoreCase(adUnitId)) {
                EventTracker.getInstance().trackEvent(this, "st_preview_faceswap_pv");
                adSlot = "camera_ad_faceswap";
                adPlacementId = "1011009";
                adChannel = "c008";
                statId = "1009";
                adEventName = "st_preview_faceswap_ad";
                shareEventName = "st_preview_faceswap_share_new";
                againIconRes = R.drawable.icon_again_transface;
                againLabel = ResourceUtils.getString(R.string.complete_again_transface);
                pageName = "face_swap";
                adEnabled = HomePageConfig.shouldShowSwapFaceCompleteAd();
            } else if (ResourceUtils.getString(R.string.native_ad_unitid_collage).equalsIgnoreCase(adUnitId)) {
                EventTracker.getInstance().trackEvent(this, "st_preview_collage_pv");
                adSlot = "camera_ad_collage";
                adPlacementId = "1011008";
                adChannel = "c007";
                statId = "1008";
                adEventName = "st_preview_collage_ad";
                shareEventName = "st_preview_collage_share_new";
                againIconRes = R.drawable.icon_again_puzzle;
                againLabel = ResourceUtils.getString(R.string.complete_again_puzzle);
                pageName = "collage";
                adEnabled = HomePageConfig.shouldShowCollageCompleteAd();
            }
            // Sent for any non-empty id, even one that matched no branch, in which case the page
            // parameter is an empty string.
            Map<String, String> params = new HashMap<>();
            params.put("page", pageName);
            EventTracker.getInstance().trackEventWithParams(this, "st_savepage_pv", params);
        }
    }

    /**
     * Compared case-insensitively, and a null adUnitId returns false instead of throwing because
     * it is the argument.
     */
    private boolean isCameraResultAd() {
        return ResourceUtils.getString(R.string.native_ad_unitid_camera_result).equalsIgnoreCase(adUnitId);
    }

    /**
     * Hides the ad layout each time the page comes back into view, and restarts both timers so
     * load times count from the latest start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mobiAdLayout.getVisibility() == View.VISIBLE) {
            mobiAdLayout.setVisibility(View.GONE);
        }
        adStartTime = System.currentTimeMillis();
        etapStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks RESUMED without a separate STARTED step; markState moves the registry forward
        // through the states in between.
        getLifecycleRegistry().markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Removing pending handler messages stops the delayed timer reset from running after destroy,
     * and the infinite animator must be cancelled or it keeps running on its view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLifecycleRegistry().markState(Lifecycle.State.DESTROYED);
        handler.removeCallbacksAndMessages(null);
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (shareAnimator != null) {
            shareAnimator.cancel();
            shareAnimator.removeAllListeners();
            shareAnimator = null;
        }
    }

    /**
     * Public so outside code can drive or observe this activity's lifecycle.
     */
    @NonNull
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    /**
     * Turns ad status strings into statistics calls using the slot fields chosen by
     * configureAdSlot; empty strings are ignored and unknown values do nothing.
     */
    private Observer<String> adObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String adResult) {
            if (!TextUtils.isEmpty(adResult)) {
                if (NLog.isDebug()) {
                    NLog.v("==HawkNativeAdViewModel==", "adResult=" + adResult);
                }

                if (adResult.equalsIgnoreCase("ad_init")) {
                    CloudStatistics.trackEvent(context, adSlot, adPlacementId,
                            "0000", adChannel, "");
                } else if (adResult.equalsIgnoreCase("ad_start")) {
                    CloudStatistics.trackEvent(context, adSlot, adPlacementId,
                            "0001", adChannel, "");
                    CloudStatistics.trackPage(context, statId + ",0");
                } else if (adResult.equalsIgnoreCase("ad_success")) {
                    // Load duration since the last start or reset; for example 1250 ms gives the
                    // description "0,1250" and the success flag true.
                    long costTime = System.currentTimeMillis() - adStartTime;
                    String description = "" + 0 + "," + costTime + "";
                    CloudStatistics.trackTimedEvent(context, adSlot, adPlacementId,
                            "00031", adChannel, description, true, 0, costTime);
                    // Restarting the clock makes a later load measure from this result, not from
                    // onStart.
                    adStartTime = System.currentTimeMillis();
                    CloudStatistics.trackPage(context, statId + ",1");
                } else if (adResult.equalsIgnoreCase("ad_faile")) {
                    // Same measurement on failure, with description "1,<ms>,0", for example
                    // "1,800,0" after 800 ms.
                    long costTime = System.currentTimeMillis() - adStartTime;

                    String description = "" + 1 + "," + costTime + "," + 0 + "";
                    CloudStatistics.trackTimedEvent(context, adSlot, adPlacementId,
                            "00032", adChannel, description, false, 0, costTime);
                    adStartTime = System.currentTimeMillis();

                    // The timer is reset now and again 3 seconds later, so a retry after that
                    // delay measures from the delayed reset.
                    resetAdStartTimeDelayed();
                } else if (adResult.equalsIgnoreCase("ad_click")) {
                    CloudStatistics.trackEvent(context, adSlot, adPlacementId,
                            "0005", adChannel, "");
                }
            }
        }
    };

    /**
     * The runnable goes through the shared handler, so onDestroy drops it if the page closes
     * within 3 seconds.
     */
    private void resetAdStartTimeDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adStartTime = System.currentTimeMillis();
            }
        }, 3000);
    }

    /**
     * Raw Observer whose callback ignores every value.
     */
    private Observer emptyAdObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {

        }
    };

    /**
     * Same state handling as adObserver, but with its own timer and fixed slot, placement and
     * channel values that do not depend on the ad unit id; unlike adObserver, a failure schedules
     * no delayed reset.
     */
    private Observer<String> etapObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String adResult) {
            if (!TextUtils.isEmpty(adResult)) {
                if (NLog.isDebug()) {
                    NLog.v("==EtapNativeViewModel==", "adResult=" + adResult);
                }

                if (adResult.equalsIgnoreCase("ad_init")) {
                    CloudStatistics.trackEvent(context, "camera_ad_end_bat", "10110010",
                            "0000", "c009", "");
                } else if (adResult.equalsIgnoreCase("ad_start")) {
                    CloudStatistics.trackEvent(context, "camera_ad_end_bat", "10110010",
                            "0001", "c009", "");
                    CloudStatistics.trackPage(context, "10010,0");
                } else if (adResult.equalsIgnoreCase("ad_success")) {
                    long costTime = System.currentTimeMillis() - etapStartTime;
                    String description = "" + 0 + "," + costTime + "";
                    CloudStatistics.trackTimedEvent(context, "camera_ad_end_bat", "10110010",
                            "00031", "c009", description, true, 0, costTime);
                    etapStartTime = System.currentTimeMillis();
                    CloudStatistics.trackPage(context, "10010,1");
                } else if (adResult.equalsIgnoreCase("ad_faile")) {
                    long costTime = System.currentTimeMillis() - etapStartTime;

                    String description = "" + 1 + "," + costTime + "," + 0 + "";
                    CloudStatistics.trackTimedEvent(context, "camera_ad_end_bat", "10110010",
                            "00032", "c009", description, false, 0, costTime);
                    etapStartTime = System.currentTimeMillis();
                } else if (adResult.equalsIgnoreCase("ad_click")) {
                    CloudStatistics.trackEvent(context, "camera_ad_end_bat", "10110010",
                            "0005", "c009", "");
                }
            }
        }
    };

    /**
     * Single handler for the page's views and the share panel's views; the panel ids only arrive
     * after initSharePanel has attached listeners to them.
     */
    @Override
    public void onClick(View v) {
        Map<String, String> params;

        switch (v.getId()) {
            case R.id.iv_pic_share:
                // Without a cached bitmap neither the share icon nor the preview opens the panel,
                // and no event is sent.
                if (bitmap != null) {
                    params = new HashMap<>();
                    params.put("page", pageName);
                    EventTracker.getInstance().trackEventWithParams(this, "st_savepage_share", params);

                    showSharePanel();
                }
                break;
            // These four shortcuts open MainActivity with an action string and close this page, so
            // Back does not return here.
            case R.id.menu_edit:
                MainActivity.startWithAction(this, "action_gallery");
                finish();
                break;
            case R.id.menu_magiccam:
                MainActivity.startWithAction(this, "action_swapface");
                finish();
                break;
            case R.id.menu_collage:
                MainActivity.startWithAction(this, "action_collage");
                finish();
                break;
            case R.id.iv_camera:
                MainActivity.startWithAction(this, "action_maskcamera");
                finish();
                break;
            case R.id.iv_ad_close:
                mobiAdLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_mobiad:
                EventTracker.getInstance().trackEvent(this, adEventName);
                mobiAdLayout.setVisibility(View.VISIBLE);
                break;
            // finish only schedules the close, so the tracking call below still runs.
            case R.id.ll_buttom:
                finish();
                params = new HashMap<>();
                params.put("page", pageName);
                EventTracker.getInstance().trackEventWithParams(this, "st_savepage_continue", params);
                break;
            // Reverse slide animation, matching the one launch uses on entry.
            case R.id.iv_goBack:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            // Clicks on the panel root and its close button hide the panel without removing it, so
            // the next showSharePanel reuses it.
            case R.id.v_complete_preview:
            case R.id.iv_close:
            case R.id.lyt_bigpic_preview:
                sharePanel.setVisibility(View.GONE);
                break;
            case R.id.iv_preview:
                if (bitmap != null) {
                    params = new HashMap<>();
                    params.put("page", pageName);
                    EventTracker.getInstance().trackEventWithParams(this, "st_savepage_pre_click", params);

                    showSharePanel();
                }
                break;
            case R.id.lyt_facebook:
                shareToApp("com.facebook.katana");
                break;
            case R.id.lyt_instagram:
                shareToApp("com.instagram.android");
                break;
            case R.id.lyt_whatsapp:
                shareToApp("com.whatsapp");
                break;
            // Passes no package name, unlike shareToApp, and skips the installed check.
            case R.id.lyt_more:
                ShareUtils.shareMedia(this, null, "", "", imageUri, false);
                params = new HashMap<>();
                params.put("share_type", "more");
                params.put("page", pageName);
                EventTracker.getInstance().trackEventWithParams(this, "st_savepage_detail_share", params);
                break;
            // Closes the page from inside the share panel, with its own event separate from the
            // bottom bar's continue event.
            case R.id.lyt_again_done:
                finish();
                params = new HashMap<>();
                params.put("page", pageName);
                EventTracker.getInstance().trackEventWithParams(this, "st_savepage_detail_continue", params);
                break;
        }
    }

    /**
     * Shares only when the package name is non-empty and ShareUtils reports the app installed;
     * otherwise a toast is shown and nothing is tracked.
     */
    private void shareToApp(String packageName) {
        if (!TextUtils.isEmpty(packageName) && ShareUtils.isAppInstalled(context, packageName)) {
            ShareUtils.shareMedia(this, packageName, "", "", imageUri, false);
            Map<String, String> params = new HashMap<>();
            params.put("share_type", packageName);
            params.put("page", pageName);
            EventTracker.getInstance().trackEventWithParams(this, "st_savepage_detail_share", params);
        } else {
            Toast.makeText(context, getString(R.string.share_not_install), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty or null path leaves imageUri null.
     */
    private void prepareImageUri() {
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            if (imageFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // Throws if the file lies outside the paths the provider exposes or the
                        // authority does not match; the error is logged only in debug builds and
                        // imageUri stays null.
                        imageUri = FileProvider.getUriForFile(context, context.getPackageName() + fileProviderSuffix, imageFile);
                    } catch (Exception e) {
                        if (NLog.isDebug()) {
                            NLog.printStackTrace(e);
                        }
                    }
                } else {
                    // Below N a plain file Uri is still accepted by other apps.
                    imageUri = Uri.fromFile(imageFile);
                }
            }
        }
    }

    /**
     * Inflates the share panel from its ViewStub and wires its buttons; a stub can inflate only
     * once, so showSharePanel calls this only while sharePanel is null.
     */
    private RelativeLayout initSharePanel() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.vstub_share);
        RelativeLayout sharePanel = (RelativeLayout)viewStub.inflate();

        bigPreviewImage = (ImageView)sharePanel.findViewById(R.id.iv_bigpic_preview);
        // Looked up on the whole activity, since it may sit outside the inflated panel root.
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        sharePanel.setOnClickListener(this);

        instagramButton = (LinearLayout)sharePanel.findViewById(R.id.lyt_instagram);
        facebookButton = (LinearLayout)sharePanel.findViewById(R.id.lyt_facebook);
        whatsappButton = (LinearLayout)sharePanel.findViewById(R.id.lyt_whatsapp);
        moreButton = (LinearLayout)sharePanel.findViewById(R.id.lyt_more);

        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        sharePanel.setOnClickListener(this);

        againDoneImage = (ImageView)sharePanel.findViewById(R.id.iv_again_done);
        againDoneText = (TextView)sharePanel.findViewById(R.id.tv_again_done);

        // Reuses the icon and label chosen by configureAdSlot so the panel matches the bottom bar.
        againDoneImage.setBackgroundResource(againIconRes);
        againDoneText.setText(againLabel);

        // Fixed 280 dp height with width kept in the bitmap's ratio; for example a 1080x1440
        // bitmap at 840 px height gets width 1080*840/1440 = 630.
        if (bitmap != null) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)bigPreviewImage.getLayoutParams();
            layoutParams.height = ResourceUtils.dpToPx(280.0F);
            layoutParams.width = (int)((float) width * layoutParams.height / height);
            bigPreviewImage.setLayoutParams(layoutParams);

            bigPreviewImage.setImageBitmap(bitmap);
        }

        againDoneButton = (LinearLayout)sharePanel.findViewById(R.id.lyt_again_done);
        againDoneButton.setOnClickListener(this);

        return sharePanel;
    }

    /**
     * Builds the panel on first use and just shows it afterwards; every call sends a detail
     * page-view event, even if the panel was already visible.
     */
    private void showSharePanel() {
        if (sharePanel == null) {
            sharePanel = initSharePanel();
        }
        sharePanel.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("page", pageName);
        EventTracker.getInstance().trackEventWithParams(this, "st_savepage_detail_pv", params);
    }

    /**
     * Back first hides a visible share panel and leaves the page open; only when no panel is
     * showing does it close with the reverse slide, and in both cases the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (sharePanel != null && sharePanel.getVisibility() == View.VISIBLE) {
                    sharePanel.setVisibility(View.GONE);
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    /**
     * Raw Observer that discards every value, like emptyAdObserver.
     */
    private Observer emptyEtapObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {

        }
    };

    /**
     * Precondition: bitmap is non-null and not recycled, as checked in onCreate.
     */
    private void adjustPreviewSize() {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Point screenSize = CameraUtils.getScreenSize(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
        // Height is 30% of screen height minus 6 dp; a screen 2000 px tall with 6 dp at 18 px
        // gives 600 - 18 = 582.
        layoutParams.height = (int) (screenSize.y * 0.3) - ResourceUtils.dpToPx(6.0F);
        // Float math keeps the ratio, then truncates; a 1080x1440 bitmap at 582 px height gives
        // 1080*582/1440 = 436.5, so 436.
        layoutParams.width = (int) ((float) width * layoutParams.height / height);
        previewImage.setLayoutParams(layoutParams);
    }

    /**
     * 启动保存页
     *  @param activity 源页面
     * @param adUnitId 广告标识
     * @param imagePath 图片路径
     */

    public static void launch(Activity activity, String adUnitId, String imagePath) {
        // The ad unit id decides the page type in configureAdSlot, and the path becomes the shared
        // Uri; the caller is expected to have left the bitmap in CameraUtils.cachedBitmap for the
        // preview.
        Intent intent = new Intent(activity, CompleteActivity.class);
        intent.putExtra(adIdExtra, adUnitId);
        intent.putExtra(pathExtra, imagePath);
        activity.startActivity(intent);
        // Slide in from the right; closing via back or the back arrow plays the mirror animation.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
