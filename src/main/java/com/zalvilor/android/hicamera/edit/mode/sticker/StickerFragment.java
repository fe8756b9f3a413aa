/*
 * Lets the user place stickers over the edit activity's current bitmap and bake them into it.
 * initData takes that bitmap, puts a preview containing it and a SnapBitmapView into the activity,
 * and initTabs builds one StickerMaterialFragment page and tab per matching downloaded pack plus
 * five built-in asset sets. A pick arrives in onStickerSelected, is decoded from a file or from
 * assets, and addSticker adds it as a layer at a random spot. Save draws the preview frame, scaled
 * up to the source size, into a new bitmap for the activity. Save and cancel both end in release,
 * which sets the released flag that turns later clicks into no-ops.
 */
package com.zalvilor.android.hicamera.edit.mode.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.MaterialItemData;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.edit.mode.sticker2.StickerPagerAdapter;
import com.zalvilor.android.hicamera.util.AppUtils;
import com.zalvilor.android.hicamera.util.DownLoadMaterialArrayList;
import com.zalvilor.android.hicamera.view.snap.ImageLayer;
import com.zalvilor.android.hicamera.view.snap.LayerCallback;
import com.zalvilor.android.hicamera.view.snap.SnapBitmapView;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edit mode that places stickers over the current photo.
 */
public class StickerFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        StickerMaterialFragment.StickerSelectListener, LayerCallback{
    private static final String KEY_U = "u";
    private static final String KEY_PN = "pn";
    private static final String KEY_V = "v";
    private static final String KEY_DIT = "dit";
    private static final String KEY_TK = "tk";

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 1;

    private static final String KEY_MI = "mi";
    private static final String KEY_LC = "lc";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView unsaveButton;
    private ImageView saveButton;
    private RelativeLayout bottomBar;
    private StickerPagerAdapter pagerAdapter;
    private ImageView previewImage;
    private Bitmap bitmap = null; // 原图像
    private FrameLayout previewFrame = null;
    private LinearLayout previewContainer = null;
    /**
     * Doubles as the output width in saveBitmap; when no bitmap was available it falls back to a
     * square target size there.
     */
    private int width = 0; // 原图像宽
    private int height = 0; // 原图像高度
    private BaseEditActivity editActivity = null;
    private View stickerContainer = null;
    private ArrayList<StickerMaterialFragment> pages = new ArrayList<>();
    /**
     * Set by release; onClick checks it first so nothing reacts once the pages are freed and the
     * fragment is being removed.
     */
    private boolean released = false;
    /**
     * True only while the slideOutPreview animation is running.
     */
    private boolean animating = false;
    /**
     * Toggled by preview clicks and forced back to true when a tab is clicked; nothing in this
     * class reads it for drawing.
     */
    boolean previewVisible = true;
    /**
     * Guards saveBitmap against a second run; it is never reset because every save ends in
     * release.
     */
    private boolean saving = false;
    /**
     * Filled in initTabs with one "alice1.png" path per downloaded pack that gets a page.
     */
    private ArrayList<String> imagePaths;
    private ArrayList<String> previewPaths;
    private DownLoadMaterialArrayList<MaterialItemData> materials;
    private String token;
    private String androidId;
    private SnapBitmapView snapView;
    /**
     * Holds the layer that SnapBitmapView reports for removal, only for the span of
     * onSelectionCleared.
     */
    ImageLayer removeSticker;
    /**
     * Sent with use and save events; kind 0 picks leave it at its previous value, and it stays
     * empty if only those are picked.
     */
    private String typeName = "";
    /**
     * The last material path picked, reported together with typeName when the edit is saved.
     */
    private String lastPath = "";

    View previewView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return setContentView(inflater,R.layout.fragment_stricker);
    }

    /**
     * Binds the tab strip, pager and buttons from the inflated content view; the fragment is the
     * click listener for both buttons.
     */
    @Override
    protected void initView() {
        super.initView();
        stickerContainer = mContentView.findViewById(R.id.ll_sticker);
        View upperPanel = mContentView.findViewById(R.id.ll_sticker_template);
        upperPanel.setBackgroundColor(0xFF000000);

        tabLayout = (TabLayout) mContentView.findViewById(R.id.tab_sticker_material);
        viewPager = (ViewPager) mContentView.findViewById(R.id.vp_sticker_material);
        unsaveButton = (ImageView) mContentView.findViewById(R.id.unsave_sticker);
        saveButton = (ImageView) mContentView.findViewById(R.id.save_sticker);
        unsaveButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        bottomBar = (RelativeLayout) mContentView.findViewById(R.id.rl_bottom);

    }

    /**
     * Needs a live bitmap from the activity; everything after the check, including initTabs, is
     * skipped when it is null or recycled.
     */
    @Override
    protected void initData() {
        super.initData();
        editActivity = (BaseEditActivity) mContext;

        bitmap = editActivity.getCurrentBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        previewView = View.inflate(mContext, R.layout.layout_stricker_content_preview, null);
        previewImage = (ImageView) previewView.findViewById(R.id.iv_preview);
        previewFrame = (FrameLayout) previewView.findViewById(R.id.rl_preView);
        previewContainer =
                (LinearLayout) previewView.findViewById(R.id.ll_preView);
        snapView =
                (SnapBitmapView) previewView.findViewById(R.id.rl_snapBitmap);
        // The preview is added to the activity's view tree rather than this fragment's, so release
        // must remove it again.
        editActivity.addPreContextView(previewView);

        snapView.init();
        // Routes layer events such as onSelectionCleared and onDragEnded back into this fragment.
        snapView.setStickerCallBack(this);
        previewImage.setImageBitmap(bitmap);
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // Posting waits until previewFrame has been laid out, so the container's measured size is
        // set when it is handed, with the bitmap's size, to CameraUtils.fitAndApplyLayout.
        previewFrame.post(new Runnable() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUtils.fitAndApplyLayout(previewContainer.getMeasuredWidth(),
                                previewContainer.getMeasuredHeight(), previewContainer,
                                previewFrame, width, height);
                    }
                });
            }
        });

        // These lists must exist before initTabs, which fills them.
        imagePaths = new ArrayList<>();
        previewPaths = new ArrayList<>();
        materials = new DownLoadMaterialArrayList<>();
        initTabs();
        // Token and device id are only stored in fields here.
        token = PreferenceUtils.getString(HiApplication.getAppContext(), "token2.9.4", "");
        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // When the system returns no ANDROID_ID, a fixed fallback string is used in its place.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "014603000001235";
        }

    }

    /*
     * Reports the type and path of the last picked sticker when the edit is saved.
     */
    private void reportEdit(String id,String path){
         HashMap<String, String> args = new HashMap<>();
        args.put("st_photo_edit_sticker_type",id+","+path);
        EventTracker.getInstance().onEvent(mContext, "st_photo_edit_stamp_type", args);
    }
    /**
     * Builds the pager pages in order: downloaded packs first, then the built-in emoji, summer,
     * ice, msg and face sets. It then creates one tab per page and wires tabs and pager together.
     */
    private void initTabs() {
        materials.addAll(
                PreferenceUtils.getMaterialItemList(HiApplication.getAppContext(), "downloaded_materials"));
        for (int i = 0; i < materials.size(); i++) {
            MaterialItemData item = materials.get(i);
            // Only downloaded items whose fragment number equals TYPE_TWO get a page; the rest are
            // skipped.
            if (TYPE_TWO == item.getFragmentNum()) {
                // Each pack lives in a folder under the app files dir named by the MD5 of its
                // cover URL; the page receives that folder path with a trailing slash.
                String materialPath = getActivity().getFilesDir().getAbsolutePath()+"/DwonAlice/"
                        + AppUtils.md5(item.getCoverImgUrl())+"/";
                StringBuilder realMaterialPath = new StringBuilder();
                realMaterialPath.append(materialPath);

                realMaterialPath.append("alice1");
                realMaterialPath.append(".png");

                imagePaths.add(realMaterialPath.toString());
                StickerMaterialFragment fragment =
                        StickerMaterialFragment.newInstance(materialPath, 0);
                fragment.setListener(this);
                pages.add(fragment);
            }
        }

        // Built-in sets pass no path; their kind (1 to 5) picks the asset folder used in
        // onStickerSelected.
        StickerMaterialFragment emojiItem = StickerMaterialFragment.newInstance(null, 1);
        emojiItem.setListener(this);
        pages.add(emojiItem);

        StickerMaterialFragment summerItem = StickerMaterialFragment.newInstance(null, 4);
        summerItem.setListener(this);
        pages.add(summerItem);

        StickerMaterialFragment iceItem = StickerMaterialFragment.newInstance(null, 5);
        iceItem.setListener(this);
        pages.add(iceItem);

        StickerMaterialFragment msgItem = StickerMaterialFragment.newInstance(null, 2);
        msgItem.setListener(this);
        pages.add(msgItem);

        StickerMaterialFragment faceItem = StickerMaterialFragment.newInstance(null, 3);
        faceItem.setListener(this);
        pages.add(faceItem);

        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        int numFragments = pages.size();
        ArrayList<View> views = new ArrayList<>();
        int[] stickerTabIcons = new int[]{
                R.drawable.edit_sticker_tab_one,
                R.drawable.edit_sticker_tab_two,
                R.drawable.edit_sticker_tab_three,
                R.drawable.edit_sticker_tab_four,
                R.drawable.edit_sticker_tab_five
        };
        for (int i = 0; i < numFragments; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_stricker_material_icon, null);
            // The index tag is what onClick's default branch reads to switch pages.
            view.setTag(i);
            view.setOnClickListener(this);
            ImageView ivTab = ((ImageView) view.findViewById(R.id.iv_material_icon));
            // Aligns the five icons with the last five pages, which are the built-in sets. With 2
            // packs there are 7 pages: i=0 gives -2 and i=1 gives -1, so neither gets an icon,
            // while i=2 gives 0 and gets tab_one. Pack tabs keep the layout's default icon.
            int iconIndex = i - (numFragments - stickerTabIcons.length);
            if (iconIndex >= 0) {
                ivTab.setImageResource(stickerTabIcons[iconIndex]);
            }
            tab.setCustomView(view);
            // The first tab starts as the selected one, so its icon starts focusable.
            if (i == 0) {
                ((ImageView) view.findViewById(R.id.iv_material_icon)).setFocusable(true);
            }
            tabLayout.addTab(tab);
        }
        // Only the selected tab's icon is focusable; selecting a tab sets the flag and deselecting
        // clears it.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.iv_material_icon);
                icon.setFocusable(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.iv_material_icon);
                icon.setFocusable(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Pager swipes drive the tab indicator and the tab-change event through the callbacks
        // below.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Any view without a matching id is taken to be a tab view whose Integer tag is its page
     * index.
     */
    @Override
    public void onClick(View v) {
        if (released) {
            return;
        }
        switch (v.getId()) {
            case R.id.unsave_sticker:
                if (editActivity != null){
                    editActivity.setPreviewVisible(true);
                    // Cancel restores the activity's own preview before this fragment tears itself
                    // down; no bitmap is applied.
                    editActivity.refreshPreview();
                }
                release();
                break;
            case R.id.save_sticker:
                if (editActivity != null){
                    editActivity.setPreviewVisible(true);
                }
                // Reported before saving, so the event goes out even if rendering fails.
                reportEdit(typeName,lastPath);
                saveBitmap();
                break;
            case R.id.ll_preView:
                if (previewVisible) {
                    previewVisible = false;
                } else {
                    previewVisible = true;
                }
                break;
            case R.id.iv_add_snap:
                break;
            default:
                // Jumps the pager to the tapped tab and snaps the indicator there without
                // animating.
                int pos = (int) v.getTag();
                viewPager.setCurrentItem(pos);
                tabLayout.setScrollPosition(pos, 0, false);
                if (!previewVisible) {
                    previewVisible = true;
                }
                break;
        }
    }

    /**
     * Frees each page's adapter, clears the sticker layers, then removes the preview view and this
     * fragment from the activity. Each stage is wrapped separately, so a failure in one still lets
     * the later stages run.
     */
    private void release() {
        released = true;
        try {
            for (int i = 0; i < pages.size(); i++) {
                StickerMaterialFragment page = pages.get(i);
                page.release();
            }
        }catch (Exception e){
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        // Runs between the two guarded blocks, outside either try.
        clearSnap();
        try {
            if (editActivity != null) {
                editActivity.removePreContextView(previewView);//删除本界面的preview
                editActivity.removeModeFragment(this);
            }
        }catch (Exception e){
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    private void clearSnap() {
        if (snapView != null) {
            snapView.clearAll();
            snapView.invalidate();
        }
    }

    /**
     * Renders the preview frame at the source resolution and hands the result to the activity. Any
     * Throwable is caught, so a failure such as running out of memory skips applyBitmap, but
     * release still runs and the fragment still closes.
     */
    private void saveBitmap() {
        if (saving) {
            return;
        }
        saving = true;
        // With no source bitmap the output is a square of CameraUtils' target size for the app.
        if (bitmap == null) {
            this.width = CameraUtils.getTargetSizePx(mContext, HiApplication.appLabel);
            this.height = this.width;
        }
        // Runs before drawing, so the snap view is cleared and invalidated before the frame is
        // captured.
        clearSnap();
        try {
            final Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Scales the on-screen frame to the source width. For a 3000 px wide photo shown in a
            // 1000 px wide frame the ratio is 3.0, so the frame draws into the full 3000 px
            // canvas. Height uses the same ratio.
            final float ratio = ((float) (width)) / previewFrame.getMeasuredWidth();
            final Matrix m = new Matrix();
            m.setScale(ratio, ratio);
            final Canvas canvas = new Canvas(newBmp);
            canvas.setMatrix(m);
            previewFrame.draw(canvas);
            if (editActivity != null) {
                editActivity.applyBitmap(newBmp, true);
            }
            // Drops this fragment's reference once the new bitmap has gone to the activity.
            bitmap = null;
        } catch (Throwable e) {
            System.gc();
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        // Called whether rendering succeeded or not.
        release();
    }

    @Override
    public void onLayerSelected(ImageLayer layer) {
    }

    @Override
    public void onLayerChanged(ImageLayer layer) {
    }

    /**
     * If the snap view reports a sticker marked for removal, that sticker is removed and the
     * reference is cleared right away.
     */
    @Override
    public void onSelectionCleared() {
        removeSticker = snapView.getCurRemoveSticker();
        if (removeSticker != null) {
            snapView.removeCurrentSticker();
            removeSticker = null;
        }
        System.gc();
        return;
    }

    @Override
    public void onDragEnded() {
        snapView.setTouchResult(false);
    }

    @Override
    public void onLayerDoubleTapped() {
    }

    /**
     * Scales the picked image with ImageProcessor.scaleBitmap to an 80 dp by 80 dp target, wraps
     * it in an ImageLayer, and places it at a random position inside the snap view.
     */
    private void addSticker(Bitmap detailBitmap) {
        final Bitmap bitmap = ImageProcessor.scaleBitmap(detailBitmap, DensityUtils.dpToPx(80.0F),
                DensityUtils.dpToPx(80.0F), true);
        final ImageLayer layer = new ImageLayer(CameraUtils.getScreenSize(mContext).x);
        layer.setBitmap(bitmap);
        Matrix dstMatrix = new Matrix();
        Matrix srcMatrix = new Matrix();
        Matrix borderMatrix = new Matrix();
        int w = snapView.getWidth();
        int h = snapView.getHeight();
        // Random offsets run from 1 up to the view's width or height.
        int dx = (int) (Math.random() * w)+1;
        int dy = (int) (Math.random() * h)+1;
        // A sticker that would overflow the right or bottom edge is shifted back by its own size.
        // With w=1000, a sticker width of 240 and dx=900, 1140 exceeds 1000, so dx becomes 660.
        dx = bitmap.getWidth() + dx > w ? dx - bitmap.getWidth() : dx;
        dy = bitmap.getHeight() + dy > h ? dy - bitmap.getHeight() : dy;
        srcMatrix.postTranslate(dx, dy);
        // Only the source matrix carries the placement; the destination and border matrices start
        // as identity.
        snapView.addLayer(layer, dstMatrix, srcMatrix, borderMatrix);
        // The snap view is made visible if it is not already, so the first added sticker shows.
        if (snapView.getVisibility() != View.VISIBLE) {
            snapView.setVisibility(View.VISIBLE);
        }
        snapView.invalidate();
        snapView.refresh();
    }

    /**
     * Keeps the tab indicator following the pager while it is dragged between pages.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabLayout.setScrollPosition(position, positionOffset, true);
    }

    /**
     * Reports the index of the newly shown page.
     */
    @Override
    public void onPageSelected(int position) {
        HashMap<String, String> args = new HashMap<>();
        args.put("st_stamp_tab_id", String.valueOf(position));
        EventTracker.getInstance().onEvent(mContext, "st_edit_stamp_tab", args);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sends the type and path of each picked sticker as one comma-joined value.
     */
    private void reportUse(String id,String path){
        HashMap<String, String> args = new HashMap<>();
        args.put("st_editpage_sticker_id",id+","+path);
        EventTracker.getInstance().onEvent(mContext, "st_edit_stamp_use", args);
    }

    /**
     * Turns a pick from any page into a sticker. Kind 0 reads a PNG file from a downloaded pack
     * folder. Kinds 1 to 5 load from the matching asset folder with
     * CameraUtils.loadLocalizedAssetBitmap. The use event is sent after every pick, including
     * failed ones.
     */
    @Override
    public void onStickerSelected(String materialPath, int materialKind, int position) {
        System.gc();
        // Stored before loading, so it changes even when the file cannot be opened.
        lastPath = materialPath;
        switch (materialKind) {
            // Kind 0 does not set typeName, so the event carries whatever type was picked last.
            case 0:
                Bitmap srcBmp;
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(materialPath);
                    srcBmp = BitmapFactory.decodeStream(inputStream);
                    addSticker(srcBmp);
                } catch (FileNotFoundException e) {
                    // A missing pack file shows a short toast, and no sticker is added.
                    Toast.makeText(getContext(), getResources().getString(R.string.material_load_fail), Toast.LENGTH_SHORT).show();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            if (NLog.isDebug()) {
                                NLog.printStackTrace(e);
                            }
                        }
                    }
                }
                break;
            // Kinds 1 to 5 match the built-in pages created in initTabs and name both the asset
            // folder and the reported type.
            case 1:
                typeName = "emoji";
                srcBmp = CameraUtils.loadLocalizedAssetBitmap(mContext, "emoji/", materialPath);
                addSticker(srcBmp);
                break;
            case 2:
                typeName = "msg";
                srcBmp = CameraUtils.loadLocalizedAssetBitmap(mContext, "msg/", materialPath);
                addSticker(srcBmp);
                break;
            case 3:
                typeName = "face";
                srcBmp = CameraUtils.loadLocalizedAssetBitmap(mContext, "face/", materialPath);
                addSticker(srcBmp);
                break;
            case 4:
                typeName = "summer";
                srcBmp = CameraUtils.loadLocalizedAssetBitmap(mContext, "summer/", materialPath);
                addSticker(srcBmp);
                break;
            case 5:
                typeName = "ice";
                srcBmp = CameraUtils.loadLocalizedAssetBitmap(mContext, "ice/", materialPath);
                addSticker(srcBmp);
                break;
        }
        reportUse(typeName,materialPath);
    }

    /**
     * Slides the sticker pager up by its own height over 500 ms, then hides it; animating is true
     * only while the animation runs.
     */
    public void slideOutPreview() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation.setDuration(500);
        viewPager.startAnimation(translateAnimation);
        // The listener is attached after startAnimation; the animation starts on the next frame,
        // so onAnimationStart still fires.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewPager.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
