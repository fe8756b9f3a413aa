/*
 * Shows a swipeable full-screen pager of photos, videos and GIFs and acts on the current item:
 * edit, share, collect, delete, play and show Exif details. The list comes from RecentPhotoManager
 * when the "c_page" extra is set, and otherwise from ObjectStore entries attached to the intent.
 * showPhoto locates the requested item, and once storage permission resolves, onPermissionSuccess
 * builds the AlbumPagerAdapter. The fields index, info and currentPath are moved together by page
 * selection, showPhoto and deletion so that they name the same current item. Each change of item
 * re-measures the image's width-to-height ratio, which picks a light or dark bar theme and the
 * uncollected icon.
 */
package com.zalvilor.android.hicamera.gallery.album;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvilor.android.cameralib.ExifReader;
import com.zalvilor.android.cameralib.MediaScanNotifier;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.gallery.DayPhotoInfo;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.RecentPhotoManager;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.dialog.AppDialogs;
import com.zalvilor.android.hicamera.dialog.GpPopupPrefs;
import com.zalvilor.android.hicamera.dialog.RateDialog;
import com.zalvilor.android.hicamera.dialog.SharePopupWindow;
import com.zalvilor.android.hicamera.edit.EditActivity;
import com.zalvilor.android.hicamera.gallery.GalleryActivity;
import com.zalvilor.android.hicamera.setting.feedback.FeedbackActivity;
import com.zalvilor.android.hicamera.statistics.FacebookStatistics;
import com.zalvilor.android.hicamera.util.AppUtils;
import com.zalvilor.android.hicamera.util.CollectedPicPathArrayList;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.video.VideoPlayerActivity;
import com.zalvilor.android.hicamera.view.AdDeleteDialog;
import com.zalvilor.android.hicamera.view.zoomview.HackyViewPager;
import com.zalvilor.android.swapface.ui.SwapFaceActivity;
import com.zalvilor.android.ui.base.BaseActivity;
import com.zalvilor.android.util.DrawableUtils;
import com.zalvilor.android.util.ObjectStore;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.CollectionUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Displays photos in pager. Includes photo operation such as
 * 1,preview
 * 2,edit
 * 3,share
 * 4,collect
 * 5,delete
 */
public class AlbumPicActivity extends BaseActivity implements OnClickListener,
        AlbumPagerAdapter.OnImageReadyListener {

    /**
     * Exif latitude or longitude value that showPhotoInfo treats as having no location; the
     * matching field is then left as laid out.
     */
    private static final String NO_LOCATION = "0.0";
    /**
     * Message.what codes read by handleWallpaperResult; any other code only clears the progress
     * indicator.
     */
    private static final int WALLPAPER_FAIL = 0;
    private static final int WALLPAPER_SUCCESS = 100;
    /**
     * premode value for camera-launched previews: the top-bar back area opens MaskCameraActivity
     * and the right area opens GalleryActivity instead of closing the screen.
     */
    private static final int MODE_MASK_CAMERA = 1;
    /**
     * Request code for EditActivity; onActivityResult closes the preview when the editor returns
     * RESULT_OK with data.
     */
    private static final int REQUEST_EDIT = 12;
    /**
     * Permission request codes. Both ask for WRITE_EXTERNAL_STORAGE, and onPermissionSuccess and
     * onPermissionFailed switch on them to choose between building the pager and deleting.
     */
    private static final int PERMISSION_READ_STORAGE = 11;
    private static final int PERMISSION_DELETE = 22;
    private Context context = null;
    private HackyViewPager mPager = null;
    /**
     * Path of the current item, read by edit, share, collect, the info dialog and delete.
     */
    private String currentPath = null;
    private AlbumPagerAdapter pageAdapter = null;
    /**
     * Items the pager shows. removeDayInfos strips DayPhotoInfo entries before any position is
     * looked up, and deletion removes items from this same list.
     */
    private List<PhotoInfo> mPhotoLists = null;
    /**
     * Position of the current item in mPhotoLists. It can drop to -1 when a deletion empties the
     * list.
     */
    private int index = 0;
    private ImageView collectIcon;
    /**
     * Collected paths, reloaded from the "collected_pics" preference on every onResume and written
     * back as its toString form after each change.
     */
    private CollectedPicPathArrayList<String> collectedFiles;
    /**
     * Mirrors whether currentPath is in collectedFiles; the collect button reads it to decide
     * between adding and removing.
     */
    private boolean collected = false;
    /**
     * Width divided by height of the current image, set by decodeRatio. It drives the bar theme
     * and the choice of uncollected icon.
     */
    private float ratio = 0;
    private TextView lineView, editText;
    private RelativeLayout toolLayout, previewLayout, editLayout;
    private View actionBar;
    private LinearLayout llbottom;
    private PhotoInfo info;
    /**
     * Value of the "c_page" extra. When it is non-empty, the list comes from RecentPhotoManager
     * and the top bar works in MODE_MASK_CAMERA.
     */
    private String cameraPage;
    private ImageView deleteButton, shareButton, editButton, videoButton, gifButton;
    //顶部栏
    private ImageView backButton;
    private RelativeLayout leftLayout, rightLayout;
    private TextView titleText, rightText;
    private ImageView rightButton;
    /**
     * Chooses which event name trackPage sends: the first for 101, the second for 102, and none
     * for other values. It is 102 whenever cameraPage is set.
     */
    private int whichCamera;
    private ImageView redDot;
    /**
     * Top-bar mode: MODE_MASK_CAMERA when cameraPage is set, otherwise the "premode" extra,
     * default 0.
     */
    private int premode;
    /**
     * Receives RecentPhotoManager's change message after loadFromIntent binds with it. In
     * camera-page mode it reloads the recent list and shows its first entry, or leaves the preview
     * when the list is empty. Returning false lets the Handler's own handleMessage run as well.
     * onDestroy clears its queued messages.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RecentPhotoManager.MSG_GALLERY_CHANGED:
                    if (!TextUtils.isEmpty(cameraPage)) {
                        mPhotoLists = RecentPhotoManager.getInstance(AlbumPicActivity.this)
                                .getPhotos();
                        if (!CollectionUtils.isEmpty(mPhotoLists)) {
                            PhotoInfo recent = mPhotoLists.get(0);
                            showPhoto(recent);
                        } else {
                            finishPreview();
                        }
                    }
                    break;
                default:
                    break;

            }
            return false;
        }

    });

    /**
     * True after a tap on the image has hidden the bottom bar. onPageSelected keeps the bar hidden
     * across swipes, and onNewIntent resets it.
     */
    private boolean barsHidden;

    /**
     * Delivers wallpaper results to handleWallpaperResult through a SoftReference, so a queued
     * message does not hold the activity strongly. A message that arrives after the activity has
     * been collected is dropped.
     */
    static class SoftActivityHandler extends Handler {
        private final SoftReference<AlbumPicActivity> activityRef;

        SoftActivityHandler(AlbumPicActivity activity) {
            activityRef = new SoftReference<AlbumPicActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumPicActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleWallpaperResult(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so cameraPage and the face-swap flags are set before any
        // base-class setup and before initTopBar and loadFromIntent read them.
        readIntent();
        super.onCreate(savedInstanceState);
        context = this;
        trackPage("beau_view_pv", "funcam_view_pv");
    }

    /**
     * Copies the launch extras into fields. A non-empty "c_page" forces whichCamera to 102;
     * otherwise the id comes from an int extra defaulting to 0, for which trackPage sends nothing.
     * It also opens the guide dialog when "is_show" is 4, and the rating-count check when
     * "is_show_gpdialog" is non-empty.
     */
    private void readIntent() {
        Intent data = this.getIntent();
        if (data != null) {
            cameraPage = data.getStringExtra("c_page");
            fromFaceBeauty = data.getBooleanExtra("album_edit_swap",false);
            fromMask = data.getBooleanExtra("album_from_mask",false);
            if (!TextUtils.isEmpty(cameraPage)) {
                whichCamera = 102;
            } else {
                whichCamera = getIntent().getIntExtra(" whichcamera", 0);
            }

            if(data.getIntExtra("is_show",0) == 4){
                AppDialogs.showGuideDialog(this);
            }

            String gpShow = data.getStringExtra("is_show_gpdialog");
            if(!TextUtils.isEmpty(gpShow)){
                showGpDialog();
            }
        }
    }

    /**
     * Picks bar colours from the width/height ratio with a 0.05 tolerance. Ratios near 0.56 or
     * 0.25 get dark bars; every other ratio, including those near 1.0 and 0.75, gets white bars.
     * For example, 1080×1920 gives 0.5625, which is within 0.05 of 0.56, so the bars are dark;
     * 3000×4000 gives 0.75, so they are white. It writes to the bar views, so it must run after
     * initView.
     */
    private void applyRatioTheme(float ratio) {
        if (Math.abs(ratio - 1.0F) < 0.05F) {
            actionBar.setBackgroundColor(getResources().getColor(R.color.white));
            llbottom.setBackgroundColor(getResources().getColor(R.color.white));
            applyLightTheme();
        } else if (Math.abs(ratio - 0.75F) < 0.05F) {
            actionBar.setBackgroundColor(getResources().getColor(R.color.white));
            llbottom.setBackgroundColor(getResources().getColor(R.color.white));
            applyLightTheme();
        } else if (Math.abs(ratio - 0.56F) < 0.05F
                || Math.abs(ratio - 0.25F) < 0.05F) {
            actionBar.setBackgroundColor(getResources().getColor(R.color.album_bottom_bac_16_9));
            llbottom.setBackgroundColor(getResources().getColor(R.color.album_bottom_bac_16_9));
            applyDarkTheme();
        } else {
            actionBar.setBackgroundColor(getResources().getColor(R.color.white));
            llbottom.setBackgroundColor(getResources().getColor(R.color.white));
            applyLightTheme();
        }

    }

    /**
     * Tints the bar icons with the album_4_3 colour list and uses dark text and lines on white
     * bars. In face-swap mode the edit button is replaced by the swap icon and verb label.
     */
    private void applyLightTheme() {
        ColorStateList colorList = getResources().getColorStateList(
                R.color.album_4_3);
        DrawableUtils.setTintedImage(R.drawable.icon_delete, colorList, deleteButton);
        DrawableUtils.setTintedImage(R.drawable.icon_edit_share, colorList, shareButton);
        //顶部栏
        DrawableUtils.setTintedImage(R.drawable.icon_camer_goback, colorList, backButton);
        DrawableUtils.setTintedImage(R.drawable.preview_takephoto, colorList, rightButton);
        editButton.setImageResource(R.drawable.icon_edit_selected);
        editText.setTextColor(getResources().getColor(R.color.txt_gallery));
        lineView.setBackgroundColor(getResources().getColor(R.color.txt_gallery));
        titleText.setTextColor(getResources().getColorStateList(R.color.alb_text_color));
        rightText.setTextColor(getResources().getColorStateList(R.color.alb_text_color));
        editLayout.setBackgroundResource(R.drawable.edit_bottom_bac);
        if(fromFaceBeauty){
            editButton.setImageResource(R.drawable.magiccam_pink);
            editText.setText(getResources().getText(R.string.main_transface_verb));
        }
    }

    /**
     * Dark counterpart: the album_16_9 tint list, white text and lines, and the 16_9 edit
     * background. Face-swap mode again swaps the edit icon and label.
     */
    private void applyDarkTheme() {
        ColorStateList colorList = getResources().getColorStateList(
                R.color.album_16_9);
        DrawableUtils.setTintedImage(R.drawable.icon_edit_delete, colorList, deleteButton);
        DrawableUtils.setTintedImage(R.drawable.icon_edit_share_pressed, colorList, shareButton);
        //顶部栏
        DrawableUtils.setTintedImage(R.drawable.icon_camer_goback_pressed, colorList, backButton);
        DrawableUtils.setTintedImage(R.drawable.preview_takephoto_pressed, colorList, rightButton);
        editButton.setImageResource(R.drawable.edit_edit_16_9);
        editText.setTextColor(Color.WHITE);
        lineView.setBackgroundColor(Color.WHITE);
        titleText.setTextColor(getResources().getColorStateList(R.color.alb_text_color_nor));
        rightText.setTextColor(getResources().getColorStateList(R.color.alb_text_color_nor));
        editLayout.setBackgroundResource(R.drawable.edit_bottom_bac_16_9);
        if(fromFaceBeauty){
            editButton.setImageResource(R.drawable.magiccam_pink_16_9);
            editText.setText(getResources().getText(R.string.go_swap));
        }
    }

    @Override
    protected void setContent() {
        super.setContent();
        TAG = this.getClass().getSimpleName();
        setContentView(R.layout.activity_album_pic);
        // With the window background removed, only the layout is drawn behind the pager.
        this.getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        barsHidden = false;
        if (llbottom != null) {
            llbottom.setVisibility(View.VISIBLE);
        }
        loadFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBarsVisible(true);
        // The red dot stays until the user first opens the editor, which stores false under
        // "edit_show_red".
        if (PreferenceUtils.getBoolean(this,
                "edit_show_red", true)) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }

        // Rebuilt from preferences on every resume, so collections changed while this screen was
        // paused are picked up. The collect icon and flag are then set for the current path.
        collectedFiles = new CollectedPicPathArrayList<String>();
        collectedFiles.addAll(PreferenceUtils.getStringList(this, "collected_pics"));
        if (collectedFiles != null && collectedFiles.contains(currentPath)) {
            collectIcon.setImageResource(R.drawable.icon_collected);
            collected = true;
        } else {
            // The uncollected icon depends on the theme: edit_16_9 for dark ratios (near 0.56 or
            // 0.25), icon_uncollected otherwise.
            if (Math.abs(ratio - 0.56F) < 0.05F
                    || Math.abs(ratio - 0.25F) < 0.05F) {
                collectIcon.setImageResource(R.drawable.edit_16_9);
            } else {
                collectIcon.setImageResource(R.drawable.icon_uncollected);
            }
            collected = false;
        }

    }

    /**
     * Drops every DayPhotoInfo entry in place. Iterator.remove is used so removal during the loop
     * does not throw ConcurrentModificationException, which means the list must be mutable. A null
     * list is left alone.
     */
    private void removeDayInfos() {
        if (mPhotoLists != null) {
            Iterator<PhotoInfo> iterator = mPhotoLists.iterator();
            while (iterator.hasNext()) {
                PhotoInfo info = iterator.next();
                if (info instanceof DayPhotoInfo) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs first because it decides premode and finds the top-bar views that the theme methods
        // tint.
        initTopBar();
        lineView = (TextView) findViewById(R.id.tv_line);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        mPager = (HackyViewPager) findViewById(R.id.vp_preview);
        editText = (TextView) findViewById(R.id.tv_edit_pic);

        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        videoButton = (ImageView) findViewById(R.id.iv_album_video);
        gifButton = (ImageView) findViewById(R.id.iv_album_gif);


        actionBar = findViewById(R.id.preview_toolbar);
        toolLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        previewLayout = (RelativeLayout) findViewById(R.id.rl_preView);
        llbottom = (LinearLayout) findViewById(R.id.ll_bottom);
        editLayout = (RelativeLayout) findViewById(R.id.ll_edit_pic);
        // Only edit, video and GIF get listeners here. Collect is wired in showPhoto, and delete
        // and share only after onPermissionSuccess has created the adapter.
        editLayout.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        redDot = (ImageView) findViewById(R.id.red);


        gifButton.setOnClickListener(this);
        // Called last, since it shows the first item and therefore needs every view above already
        // found.
        loadFromIntent(getIntent());
    }

    /**
     * Fills mPhotoLists and the requested item, installs the page listener, and shows the item. In
     * camera-page mode the item is the first recent photo. If that list is still empty and read
     * permission is held, a loader is bound that later posts MSG_GALLERY_CHANGED to handler, and
     * showPhoto(null) runs for now. Otherwise the list and item are taken from ObjectStore under
     * "files" and "CurrentPage", and a value of the wrong type is ignored.
     */
    private void loadFromIntent(Intent intent) {
        PhotoInfo info = null;
        // Read from each intent; it decides which preview event onPageSelected sends.
        fromGallery = intent.getStringExtra("from_gallery");
        if (!TextUtils.isEmpty(cameraPage)) {
            mPhotoLists = RecentPhotoManager.getInstance(this).getPhotos();
            if (!CollectionUtils.isEmpty(mPhotoLists)) {
                info = mPhotoLists.get(0);
            } else {
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    RecentPhotoManager.getInstance(this).bind(
                            getSupportLoaderManager(), handler, null, 0, 0, 0);
                }
            }
        } else {
            Object filesObj = ObjectStore.getInstance().takeFromIntent(
                    "files", intent);
            Object currentPage = ObjectStore.getInstance().takeFromIntent(
                    "CurrentPage", intent);
            if (filesObj != null && filesObj instanceof List) {
                mPhotoLists = (List<PhotoInfo>) filesObj;
            }
            if (currentPage != null && currentPage instanceof PhotoInfo) {
                info = (PhotoInfo) currentPage;
            }
        }
        // Clearing first stops listeners from piling up when onNewIntent reloads.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves index, info and currentPath to the new page, then refreshes the theme,
                // type buttons, collect icon and bottom bar for it.
                index = position;
                AlbumPicActivity.this.info = mPhotoLists.get(index);
                PhotoInfo info = AlbumPicActivity.this.info;
                currentPath = info.path;
                // Each item is counted once, because previewed is set the first time it is shown.
                // The event fires only for pages after the opening one, and preview_num is the
                // distance plus one: opened at index 3 and swiped to 5 gives "3".
                if(!info.previewed){
                    info.previewed = true;
                    if (index > startIndex && !TextUtils.isEmpty(fromGallery)) {
                        if ("is_from_gallery".equals(fromGallery)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("preview_num", String.valueOf(index - startIndex + 1));
                            TrackerHolder.EventTracker.getInstance().trackWithParams(context,"st_album_preview",params);}
                        if ("is_from_mask".equals(fromGallery)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("preview_num", String.valueOf(index - startIndex + 1));
                            TrackerHolder.EventTracker.getInstance()
                                    .trackWithParams(context,"st_home_preview",params);
                        }
                    }
                }

                // The ratio is measured before theming, since applyRatioTheme and the uncollected
                // icon both read it.
                decodeRatio(currentPath);
                applyRatioTheme(ratio);
                // Videos and GIFs show their own play button and make the edit area
                // half-transparent and disabled. Plain photos hide both buttons and enable edit.
                // previewType records the kind for click tracking.
                if (info.isVideo) {
                    videoButton.setVisibility(View.VISIBLE);
                    gifButton.setVisibility(View.GONE);
                    previewType = "video";
                    editLayout.setAlpha(0.5f);
                    editLayout.setEnabled(false);
                } else {
                    if (info.isGif) {
                        gifButton.setVisibility(View.VISIBLE);
                        videoButton.setVisibility(View.GONE);
                        previewType = "gif";
                        editLayout.setAlpha(0.5f);
                        editLayout.setEnabled(false);
                    } else {
                        videoButton.setVisibility(View.GONE);
                        gifButton.setVisibility(View.GONE);
                        previewType = "photo";
                        editLayout.setAlpha(1f);
                        editLayout.setEnabled(true);
                    }
                }

                if (collectedFiles != null && collectedFiles.contains(currentPath)) {
                    collectIcon.setImageResource(R.drawable.icon_collected);
                    collected = true;
                } else {
                    if (Math.abs(ratio - 0.56F) < 0.05F
                            || Math.abs(ratio - 0.25F) < 0.05F) {
                        collectIcon.setImageResource(R.drawable.edit_16_9);
                    } else {
                        collectIcon.setImageResource(R.drawable.icon_uncollected);
                    }
                    collected = false;
                }

                trackPage("beau_view_slide", "funcam_view_slide");
                TrackerHolder.EventTracker.getInstance()
                        .trackEvent(AlbumPicActivity.this, "st_preview_slide");
                // barsHidden keeps the bottom bar in the state set by the last tap, whatever page
                // is swiped to.
                if (barsHidden) {
                    llbottom.setVisibility(View.GONE);
                } else {
                    llbottom.setVisibility(View.VISIBLE);
                }
                info.viewed =true ;
            }

        });
        // For a null item the theme still applies with the last measured ratio, and the pager is
        // built at the current index.
        showPhoto(info);
    }

    /**
     * Makes the given item current: it measures the ratio, sets the type buttons and theme, strips
     * DayPhotoInfo entries and looks the item up. If the item is found, index, initialIndex and
     * startIndex take its position; if not, index keeps its old value, reset to 0 when negative.
     * With a non-empty list it then asks for storage permission, whose success path builds the
     * pager at index.
     */
    private void showPhoto(PhotoInfo info) {
        if (info != null) {
            decodeRatio(info.path);
            if (info.isVideo) {
                videoButton.setVisibility(View.VISIBLE);
                gifButton.setVisibility(View.GONE);
                previewType = "video";
                editLayout.setAlpha(0.5f);
                editLayout.setEnabled(false);
            }else {
                if(info.isGif){
                    gifButton.setVisibility(View.VISIBLE);
                    videoButton.setVisibility(View.GONE);
                    editLayout.setAlpha(0.5f);
                    editLayout.setEnabled(false);
                }else {
                    videoButton.setVisibility(View.GONE);
                    gifButton.setVisibility(View.GONE);
                    previewType = "photo";
                    editLayout.setAlpha(1f);
                    editLayout.setEnabled(true);
                }
            }
        }
        applyRatioTheme(ratio);

        // Removal happens before indexOf, so the position matches what the adapter will page
        // through.
        removeDayInfos();
        //进来的这个图片在当前列表，index变成图片在列表中的位置
        if (info != null) {
            // contains and indexOf match by equals, and the first match gives the position.
            if (mPhotoLists != null && mPhotoLists.contains(info)) {
                index = mPhotoLists.indexOf(info);
                initialIndex = index;
                startIndex = index;
            }
        }
        // A null or empty list leaves the pager without an adapter and the collect button without
        // a listener.
        if (!CollectionUtils.isEmpty(mPhotoLists)) {
            if (index < 0) {
                index = 0;
            }
            this.info = mPhotoLists.get(index);
            currentPath = this.info.path;
            // The opening item is marked previewed, so swiping back to it is never counted as a
            // swipe preview.
            this.info.previewed = true ;
            collectIcon.setOnClickListener(this);
            // When requestPermissions returns false, the success path runs at once. Otherwise it
            // waits for a later onPermissionSuccess or onPermissionFailed call with this code.
            if (!requestPermissions(PERMISSION_READ_STORAGE,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                onPermissionSuccess(PERMISSION_READ_STORAGE);
            }
        }
    }

    /**
     * Decides premode and wires the top bar. In MODE_MASK_CAMERA the right text and button are
     * visible; otherwise they are hidden and the title reads the album string. iv_right1 opens the
     * photo-info dialog in both modes.
     */
    private void initTopBar() {
        if (!TextUtils.isEmpty(cameraPage)) {
            premode = MODE_MASK_CAMERA;
        } else {
            premode = getIntent().getIntExtra("premode", 0);
        }
        backButton = (ImageView) findViewById(R.id.iv_back);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        findViewById(R.id.iv_right1).setOnClickListener(this);
        if (premode == MODE_MASK_CAMERA) {
            rightText.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            titleText.setText(getString(R.string.album));
        }
    }

    /**
     * Reads only the image header (inJustDecodeBounds), so no pixels are allocated, and stores
     * width/height in ratio. If decoding fails, BitmapFactory reports both sizes as -1, so the
     * ratio becomes 1.0 and the light theme applies, as it would for any square image. A 720×1280
     * file gives 0.5625.
     */
    private float decodeRatio(final String p) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(p, opt);
        ratio = (float) opt.outWidth / (float) opt.outHeight;
        return ratio;
    }

    /**
     * Kind of the current item ("photo", "video", "gif", or empty before any item is set). It is
     * sent as preview_type with click events.
     */
    private String previewType = "";
    @Override
    public void onClick(View v) {
        // Built once per click and shared by the tracked cases below.
        Map<String, String> params = new HashMap<>();
        params.put("preview_type", previewType);
        switch (v.getId()) {
            case R.id.rl_right:
                // In MODE_MASK_CAMERA this opens the gallery and keeps this screen; otherwise it
                // closes through finishPreview.
                if (premode == MODE_MASK_CAMERA) {
                    startActivity(new Intent(this, GalleryActivity.class));
                } else {
                    finishPreview();
                }
                TrackerHolder.EventTracker.getInstance().trackWithParams(this, "st_preview_album", params);
                break;
            case R.id.iv_delete:
                showDeleteDialog();
                TrackerHolder.EventTracker.getInstance().trackWithParams(this, "st_preview_delete", params);
                break;
            case R.id.iv_collect:
                // A collect click also shows the collect tip, and shows the guide dialog when the
                // stored "gp_pop_show_where" is 2.
                AppDialogs.showCollectTip(this);

                int where = GpPopupPrefs.getInt(AlbumPicActivity.this,
                        "gp_pop_show_where", 0);
                if (where == 2) {
                    AppDialogs.showGuideDialog(AlbumPicActivity.this);
                }
                // Toggles the state. Removing restores the theme's uncollected icon; adding
                // inserts at position 0, so the newest collection comes first. The whole list is
                // saved after either branch.
                if (collected) {
                    if (Math.abs(ratio - 0.56F) < 0.05F
                            || Math.abs(ratio - 0.25F) < 0.05F) {
                        collectIcon.setImageResource(R.drawable.edit_16_9);
                    } else {
                        collectIcon.setImageResource(R.drawable.icon_uncollected);
                    }
                    collected = false;
                    if (collectedFiles != null) {
                        // Guarded by contains, so the cancel toast appears only when the path was
                        // really listed.
                        if (collectedFiles.contains(currentPath)) {
                            collectedFiles.remove(currentPath);
                            Toast.makeText(AlbumPicActivity.this, getString(R.string.cancel_collection),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    collected = true;
                    collectIcon.setImageResource(R.drawable.icon_collected);
                    if (collectedFiles != null) {
                        collectedFiles.add(0, currentPath);
                    }
                    Toast.makeText(AlbumPicActivity.this,
                            getResources().getString(R.string.sucess_collect),
                            Toast.LENGTH_SHORT).show();
                    TrackerHolder.EventTracker.getInstance()
                            .trackEvent(this, "gallery_btn_pic_storage_pvw");
                    trackPage("beau_view_collect", "funcam_view_collect");
                }
                PreferenceUtils.putString(this, "collected_pics",
                        collectedFiles.toString());
                TrackerHolder.EventTracker.getInstance().trackWithParams(this, "st_preview_collect", params);
                break;
            case R.id.iv_share:
                setBarsVisible(false);
                showShareDialog();
                trackPage("beau_view_share", "funcam_view_share");
                TrackerHolder.EventTracker.getInstance().trackWithParams(this, "st_preview_share", params);
                break;

            case R.id.rl_left:
                // In MODE_MASK_CAMERA the back area starts MaskCameraActivity without finishing
                // this screen; otherwise it leaves through finishPreview.
                if (premode == MODE_MASK_CAMERA) {
                    Intent intent = new Intent(this, MaskCameraActivity.class);
                    startActivity(intent);
                } else {
                    finishPreview();
                }
                TrackerHolder.EventTracker.getInstance().trackWithParams(this, "st_preview_back", params);
                break;

            case R.id.ll_edit_pic:
            case R.id.tv_edit_pic:
            case R.id.iv_edit:
                // Opening the editor once hides the red dot for good, since onResume reads the
                // stored false.
                redDot.setVisibility(View.GONE);
                PreferenceUtils.putBoolean(this,
                        "edit_show_red", false);
                // A count of -1 or lower is left unchanged; any other value grows by one per edit
                // click.
                int editCount = AppDialogs.getEditCount();
                if (editCount > -1) {
                    editCount++;
                    AppDialogs.setEditCount(editCount);
                }

                // For the listed languages the editor opens without counting. For all others the
                // stored "clickEdit" grows while it is 4 or less, so it stops at 5: 0, 1, …, 4,
                // then 5 and no further.
                float clickEditCount = PreferenceUtils.getFloat(AlbumPicActivity.this, "clickEdit", 0);
                switch (CameraUtils.language) {
                    case "fr":
                    case "in":
                    case "pt":
                    case "th":
                        openEditor();
                        break;
                    default:
                        openEditor();
                        if (clickEditCount <= 4) {
                            PreferenceUtils.putFloat(AlbumPicActivity.this, "clickEdit", clickEditCount + 1);
                        }
                        break;
                }
                TrackerHolder.EventTracker.getInstance().trackEvent(AlbumPicActivity.this, "st_preview_edit");
                break;
            // Video and GIF both play in VideoPlayerActivity with the item's path, using
            // activity_mode 0 for video and 1 for GIF.
            case R.id.iv_album_video:
                //播放视频
                Intent intent = new Intent(AlbumPicActivity.this,
                        VideoPlayerActivity.class);
                intent.putExtra("video_path", info.path);
                intent.putExtra("activity_mode", 0);
                startActivity(intent);
                TrackerHolder.EventTracker.getInstance().trackEvent(this, "st_preview_playvideo");
                break;
            case R.id.iv_album_gif:
                Intent gifIntent = new Intent(AlbumPicActivity.this,
                        VideoPlayerActivity.class);
                gifIntent.putExtra("video_path", info.path);
                gifIntent.putExtra("activity_mode", 1);
                startActivity(gifIntent);
                break;
            case R.id.iv_right1:
                showPhotoInfo();
                TrackerHolder.EventTracker.getInstance().trackEvent(this, "album_photo_info");
                break;
            default:
                break;
        }
    }

    /**
     * From the "album_edit_swap" extra. It routes the edit button to SwapFaceActivity and relabels
     * it in both themes.
     */
    private boolean fromFaceBeauty = false;
    /**
     * From "album_from_mask"; passed on to SwapFaceActivity as "isfrommask".
     */
    private boolean fromMask = false;
    /**
     * The "from_gallery" extra. "is_from_gallery" and "is_from_mask" each select a different
     * swipe-preview event name.
     */
    private String fromGallery = null;
    private int initialIndex = -1;
    /**
     * Position of the opening item, set in showPhoto. onPageSelected measures preview_num from it.
     */
    private int startIndex = 0;

    /**
     * Opens either the face-swap screen or the photo editor for currentPath. The editor is started
     * for result under REQUEST_EDIT after CameraUtils.cachedBitmap is cleared. A task posted for
     * 500 ms later clears Glide's memory cache and requests garbage collection.
     */
    private void openEditor() {
        setBarsVisible(false);
        TrackerHolder.EventTracker.getInstance().trackEvent(AlbumPicActivity.this, "btn_edit");
        if(fromFaceBeauty){
            Intent intent = new Intent(context, SwapFaceActivity.class);
            intent.putExtra("swap_photo_path", currentPath);
            if(fromMask){
                intent.putExtra("isfrommask",true);
            }
            startActivity(intent);
            FacebookStatistics.logDebug(this,"st_spface_camera_gallery_go");
        }else{
            Intent intent = new Intent(context, EditActivity.class);
            intent.putExtra("photoPath", currentPath);
            intent.putExtra("intent_gp_show_edit", "1");
            CameraUtils.cachedBitmap = null;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Glide.get(AlbumPicActivity.this).clearMemory();
                    System.gc();
                }
            }, 500);

            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops messages still queued for the gallery-change callback, so it cannot call showPhoto
        // or finishPreview after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Opens the count dialog only when at least 5 clicks and 10 views are recorded and the stored
     * "local_showcount" (default 1) is 3 or less. For example, clicks 6, views 12 and showcount 2
     * open it with 2.
     */
    private void showGpDialog() {
        int clickCount = AppDialogs.getClickCount();
        int viewCount = AppDialogs.getViewCount();
        if (clickCount >= 5 && viewCount >= 10) {
            int localShowCount = PreferenceUtils.getInt(this, "local_showcount", 1);
            if (localShowCount <= 3) {
                AppDialogs.showCountDialog(this,localShowCount);
            }
        }
    }

    private void showShareDialog() {
        // For videos and GIFs the popup shares the file next to the thumbnail, found by swapping
        // ".jpg" for ".mp4" or ".gif", in preview mode. Any exception, including one from a null
        // info, is caught and logged only in debug builds.
        try {
            SharePopupWindow pop = new SharePopupWindow(context, currentPath);
            if(info.isVideo){
                pop.setFilePath(currentPath.replace(".jpg",".mp4"));
                pop.setPreviewMode(true);
            }
            if(info.isGif){
                pop.setFilePath(currentPath.replace(".jpg",".gif"));
                pop.setPreviewMode(true);
            }
            pop.showAtLocation(
                    (View) findViewById(R.id.iv_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);

        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Sends at most one event: the first name when whichCamera is 101, the second when it is 102,
     * and nothing for any other id.
     */
    private void trackPage(String beautyEvent, String funCamEvent) {
        if (whichCamera == 101) {
            TrackerHolder.EventTracker.getInstance()
                    .trackEvent(this, beautyEvent);
        }
        if (whichCamera == 102) {
            TrackerHolder.EventTracker.getInstance()
                    .trackEvent(this, funCamEvent);
        }
    }

    /**
     * Two-step rating flow. "Not good" dismisses and opens the feedback dialog; "great" dismisses
     * and shows RateDialog. An exception from show() is swallowed and logged only in debug builds.
     */
    private void showRateDialog() {
        TrackerHolder.EventTracker.getInstance().trackEvent(this, "st_rate_pv");
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(ResourceUtils.getFormattedString(R.string.dialog_first_rate_title, ResourceUtils.getString(R.string.share_name)));
        dialog.setContentWithColor(getString(R.string.dialog_first_rate_content),
                getResources().getColor(R.color.setting_text_color));
        dialog.setLaterButton(getString(R.string.dialog_first_rate_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerHolder.EventTracker.getInstance().trackEvent(AlbumPicActivity.this, "st_rate_notgood");
                dialog.dismiss();
                showFeedbackDialog();
            }
        });
        dialog.setConfirmButton(getString(R.string.dialog_first_rate_confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerHolder.EventTracker.getInstance().trackEvent(AlbumPicActivity.this, "st_rate_great");
                dialog.dismiss();
                RateDialog rateDialog = new RateDialog(context);
                rateDialog.show(context, "camera");
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Confirming starts FeedbackActivity and cancelling only dismisses; both outcomes are tracked,
     * and a failing show() is only logged.
     */
    private void showFeedbackDialog() {
        TrackerHolder.EventTracker.getInstance().trackEvent(AlbumPicActivity.this, "st_feedback_pv");
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(getString(R.string.dialog_feedback_title));
        dialog.setLaterButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerHolder.EventTracker.getInstance().trackEvent(AlbumPicActivity.this, "st_feedback_no");
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerHolder.EventTracker.getInstance().trackEvent(AlbumPicActivity.this, "st_feedback_yes");
                dialog.dismiss();
                startActivity(new Intent(AlbumPicActivity.this, FeedbackActivity.class));
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    public void onImageReady(ImageView imageView) {
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llbottom.getVisibility() == View.VISIBLE) {
                    CameraUtils.slideOut(llbottom, 1);
                    barsHidden = true;
                } else {
                    CameraUtils.slideIn(llbottom, 1);
                    barsHidden = false;
                }

                if (actionBar.getVisibility() == View.VISIBLE) {
                    CameraUtils.slideOut(actionBar, 0);
                } else {
                    CameraUtils.slideIn(actionBar, 0);

                }
            }

        });
    }

    private void handleWallpaperResult(Message msg){
        // The progress indicator is cleared for every message, then a success or failure toast is
        // shown for the two known codes.
        clearWaitProgressImmediately();
        switch (msg.what) {
            case WALLPAPER_SUCCESS:
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.set_pic_wall_paper_sucess), Toast.LENGTH_SHORT)
                        .show();
                break;
            case WALLPAPER_FAIL:
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.set_pic_wall_paper_fail), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a cancelable dialog, not closed by outside touches, listing Exif fields of currentPath
     * that ExifReader returns as a map. Any exception inside the outer try, such as a failed read
     * or a malformed number, skips show() and displays the failure toast instead.
     */
    private void showPhotoInfo() {
        final Dialog dgPhotoInfo = new Dialog(this, R.style.Dialog);
        dgPhotoInfo.setCancelable(true);
        dgPhotoInfo.setCanceledOnTouchOutside(false);

        View viewMain = View.inflate(this, R.layout.layout_photo_info, null);
        viewMain.findViewById(R.id.tv_photo_info_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dgPhotoInfo.isShowing()) {
                            dgPhotoInfo.dismiss();
                        }
                    }
                });

        dgPhotoInfo.setContentView(viewMain);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window dialogWindow = dgPhotoInfo.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The dialog is 80% of the display width: a 1080 px display gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
        try {
            Map<String, String> info = ExifReader.readExif(currentPath);

            try {
                // Exif time in "yyyy:MM:dd HH:mm:ss" is rewritten with slashes, and its space
                // becomes a newline so date and time sit on two lines. A ParseException leaves the
                // field empty.
                String s = AppUtils.formatDate(
                        AppUtils.parseDate(this, info.get("modified_time"), "yyyy:MM:dd HH:mm:ss"),
                        "yyyy/MM/dd HH:mm:ss");
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_modified_time);
                tv.setText(s.replace(" ", "\n"));
            } catch (ParseException e) {
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_modified_time);
                tv.setText("");
            }

            if (!NO_LOCATION.equals(info.get("location_latitude"))) {
                String s = info.get("location_latitude");
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_location_latitude);
                tv.setText(s);
            }
            if (!NO_LOCATION.equals(info.get("location_longitude"))) {
                String s = info.get("location_longitude");
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_location_longitude);
                tv.setText(s);
            }
            {
                String s = info.get("width");
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_width);
                tv.setText(s);
            }
            {
                String s = info.get("height");
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_height);
                tv.setText(s);
            }
            {
                String s = info.get("maker");
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_maker);
                tv.setText(s);
            }
            {
                String s = info.get("model");
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_model);
                tv.setText(s);
            }
            {
                String s = info.get("flash");
                // An empty or "0" flash value shows "closed"; any other value shows "open".
                if (TextUtils.isEmpty(s) || "0".equals(s)) {
                    TextView tv = (TextView) viewMain.findViewById(R.id.tv_falsh);
                    tv.setText(getResources().getString(R.string.flash_close));
                } else {
                    TextView tv = (TextView) viewMain.findViewById(R.id.tv_falsh);
                    tv.setText(getResources().getString(R.string.flash_open));
                }
            }
            {
                String s = info.get("focal_length");
                String focal = "";
                if (!TextUtils.isEmpty(s)) {
                    // For a rational value, the numerator's first character becomes the integer
                    // part and the rest becomes the decimals, cut to three characters plus "mm".
                    // For example, "4500/1000" gives "4500", then "4.500", then "4.5mm". A value
                    // without "/" just gets "mm"; an empty value leaves the field as laid out.
                    if (s.contains("/")) {
                        String numerator = s.substring(0, s.indexOf("/"));
                        String units = numerator.substring(0, 1);
                        String decimals = numerator.substring(1, numerator.length());

                        focal = units + "." + decimals;
                        if (focal.length() > 3) {
                            focal = focal.substring(0, 3) + "mm";
                        } else {
                            focal = focal + "mm";
                        }

                        TextView tv = (TextView) viewMain.findViewById(R.id.tv_focal_length);
                        tv.setText(focal);
                    } else {
                        TextView tv = (TextView) viewMain.findViewById(R.id.tv_focal_length);
                        focal = s + "mm";
                        tv.setText(focal);
                    }
                }
            }
            {
                String s = info.get("white_balance");
                // An empty or "0" white-balance value means automatic; any other value means
                // manual.
                if (TextUtils.isEmpty(s) || "0".equals(s)) {
                    TextView tv = (TextView) viewMain.findViewById(R.id.tv_white_balance);
                    tv.setText(getResources().getString(R.string.white_balance_auto));
                } else {
                    TextView tv = (TextView) viewMain.findViewById(R.id.tv_white_balance);
                    tv.setText(getResources().getString(R.string.white_balance_manual));
                }
            }
            {
                String s = info.get("aperture");
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_aperture);
                tv.setText(s);
            }
            {
                String s = info.get("exposure_time");
                String exposure_time = "";
                // A decimal exposure is shown as 1/n with n = (int)(1/seconds), truncated: "0.25"
                // gives "1/4", and "0.03" gives 33.3, so "1/33". Values without a dot, such as
                // "1", are shown unchanged.
                if (!TextUtils.isEmpty(s) && s.contains(".")) {
                    float seconds = Float.parseFloat(s);
                    int denominator = (int) (1 / seconds);
                    exposure_time =  "1/" + denominator ;
                    TextView tv = (TextView) viewMain.findViewById(R.id.tv_exposure);
                    tv.setText(exposure_time);
                } else {
                    TextView tv = (TextView) viewMain.findViewById(R.id.tv_exposure);
                    tv.setText(s);
                }
            }
            {
                String s = info.get("iso");
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_iso);
                tv.setText(s);
            }
            {
                String s = currentPath;
                TextView tv = (TextView) viewMain.findViewById(R.id.tv_path);
                tv.setText(s);
            }
            // Shown only after every field is filled, so any failure above leaves no half-filled
            // dialog.
            dgPhotoInfo.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            Toast.makeText(this,
                    getResources().getString(R.string.get_photo_info_fail), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Picks the dialog texts by type. The GIF check comes last, so it replaces the photo texts
     * that a GIF would get from the first branch. Confirming requests delete permission, whose
     * success path performs the deletion.
     */
    private void showDeleteDialog() {
        final AdDeleteDialog deleteDialog = new AdDeleteDialog(this,false);
        if(info.isVideo){
            deleteDialog.setTitleWithColor(getResources().getString(R.string.delete),getResources().getColor(R.color.setting_text_color));
            deleteDialog.setContentWithColor(getResources().getString(R.string.dialog_album_delete_video),getResources().getColor(R.color.setting_text_color));
        }else{
            deleteDialog.setTitleWithColor(getResources().getString(R.string.warn_to_delete_title),getResources().getColor(R.color.setting_text_color));
            deleteDialog.setContentWithColor(getResources().getString(R.string.tip_auth_delete_pictures),getResources().getColor(R.color.setting_text_color));
        }
        if(info.isGif){
            deleteDialog.setTitleWithColor(getResources().getString(R.string.delete),getResources().getColor(R.color.setting_text_color));
            deleteDialog.setContentWithColor(getResources().getString(R.string.gif_delete),getResources().getColor(R.color.setting_text_color));
        }
        deleteDialog.setIconVisibility(View.GONE);
        deleteDialog.setLaterButton(getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setConfirmButton(getResources().getString(R.string.delete), new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                if (!requestPermissions(PERMISSION_DELETE,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    onPermissionSuccess(PERMISSION_DELETE);
                }
                // When requestPermissions returned false, the deletion has already moved
                // currentPath to the neighbouring item, so this refresh sets the collect icon for
                // that item.
                if (collectedFiles != null && collectedFiles.contains(currentPath)) {
                    collectIcon.setImageResource(R.drawable.icon_collected);
                    collected = true;
                } else {
                    if (Math.abs(ratio - 0.56F) < 0.05F
                            || Math.abs(ratio - 0.25F) < 0.05F) {
                        collectIcon.setImageResource(R.drawable.edit_16_9);
                    } else {
                        collectIcon.setImageResource(R.drawable.icon_uncollected);
                    }
                    collected = false;

                }
            }
        });
        try {
            deleteDialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Lets the media store pick up the change at the given path.
     */
    private void scanMedia(String path) {
        // From KitKat on, MediaScanNotifier is given the single path. Older releases broadcast
        // ACTION_MEDIA_MOUNTED for the whole external storage root, and any exception is logged
        // only in debug builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new MediaScanNotifier(this, path);
        } else {
            try {
                this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        switch (requestCode) {
            case PERMISSION_READ_STORAGE:
                // The adapter is built only now and jumps to index without animation. Delete and
                // share get listeners here, so they cannot act before the pager holds data.
                pageAdapter = new AlbumPagerAdapter(this, mPhotoLists, this);
                mPager.setAdapter(pageAdapter);
                mPager.setCurrentItem(index, false);
                pageAdapter.notifyDataSetChanged();
                deleteButton.setOnClickListener(this);
                shareButton.setOnClickListener(this);
                break;

            case PERMISSION_DELETE:
                File file = new File(currentPath);
                // If the file is already gone, only the tracking event below runs. Otherwise the
                // image is deleted through CameraUtils, then the .mp4 or .gif beside it for videos
                // and GIFs, and the path is rescanned.
                if(file.exists()){
                    CameraUtils.deleteImageFile(this,currentPath);
                    if(info.isVideo){
                        String videoPath = currentPath.replace(".jpg",".mp4");
                        if(!TextUtils.isEmpty(videoPath)){
                            File videoFile = new File(videoPath);
                            if(videoFile.exists()){
                                videoFile.delete();
                            }
                        }
                    }
                    if(info.isGif){
                        String gifPath = currentPath.replace(".jpg",".gif");
                        if(!TextUtils.isEmpty(gifPath)){
                            File gifFile = new File(gifPath);
                            if(gifFile.exists()){
                                gifFile.delete();
                            }
                        }
                    }
                    scanMedia(currentPath);
                    // remove(Object) removes the first entry equal to info; the adapter is then
                    // given the shortened list, and the path is also dropped from saved
                    // collections.
                    mPhotoLists.remove(info);
                    if (collectedFiles != null) {
                        if (collectedFiles.contains(currentPath)) {
                            collectedFiles.remove(currentPath);
                            PreferenceUtils.putString(AlbumPicActivity.this, "collected_pics",
                                    collectedFiles.toString());
                        }
                    }

                    pageAdapter.updateData(mPhotoLists);
                    // An emptied list closes the preview only outside camera-page mode.
                    if (mPhotoLists != null && mPhotoLists.size() == 0) {
                        if (cameraPage == null) {
                            finishPreview();
                        }
                    }
                    // Keeps index in range after the removal. Deleting the last of three items at
                    // index 2 leaves size 2, so index becomes 1 and the new last item is shown.
                    // Deleting from the middle keeps index, which now holds the item that slid
                    // into place. If the list became empty, index goes to -1 and info still refers
                    // to the removed item for the button state below.
                    if(index >= mPhotoLists.size()){
                        index -- ;
                    }
                    if(index >= 0){
                        currentPath = mPhotoLists.get(index).path;
                        info = mPhotoLists.get(index);
                        decodeRatio(currentPath);
                    }

                    applyRatioTheme(ratio);
                    if(info.isVideo){
                        videoButton.setVisibility(View.VISIBLE);
                        gifButton.setVisibility(View.GONE);
                        previewType = "video";
                        editLayout.setAlpha(0.5f);
                        editLayout.setEnabled(false);
                    }else{
                        if (info.isGif) {
                            gifButton.setVisibility(View.VISIBLE);
                            videoButton.setVisibility(View.GONE);
                            previewType = "gif";
                            editLayout.setAlpha(0.5f);
                            editLayout.setEnabled(false);
                        } else {
                            videoButton.setVisibility(View.GONE);
                            gifButton.setVisibility(View.GONE);
                            previewType = "photo";
                            editLayout.setAlpha(1f);
                            editLayout.setEnabled(true);
                        }
                    }
                }
                // Tracked on every confirmed deletion that reaches here, whether or not the file
                // existed.
                TrackerHolder.EventTracker.getInstance().trackEvent(AlbumPicActivity.this, "gallery_btn_delete");
                break;
            default:
                break;
        }

    }

    private void setBarsVisible(boolean status) {
    }

    @Override
    protected void onPermissionFailed(int requestCode) {
        switch (requestCode) {
            case PERMISSION_READ_STORAGE:
                Toast.makeText(this, getString(R.string.read_failed), Toast.LENGTH_LONG).show();
                finish();
                break;

            case PERMISSION_DELETE:
                Toast.makeText(this,getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
                break;

            default:
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                    if (data != null) {
                        finishPreview();
                    }
                    break;
                default:
                    break;
            }
        } else {
            CameraUtils.cachedBitmap = null;
        }

    }

    /**
     * Schedules a 500 ms task that drops the list, empties the adapter and clears Glide's memory
     * cache, then finishes at once. With mFromMain set it only finishes; otherwise, in camera-page
     * mode, it launches MaskCameraActivity before finishing.
     */
    private void finishPreview() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPhotoLists = null;
                if (pageAdapter != null) {
                    pageAdapter.updateData(null);
                }
                Glide.get(AlbumPicActivity.this).clearMemory();
                System.gc();
            }
        }, 500);
        if (mFromMain) {
            finish();
        } else {
            if (!TextUtils.isEmpty(cameraPage)) {

                MaskCameraActivity.launch(this);
                finish();
            } else {
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishPreview();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
