/*
 * Runs a portrait camera screen that previews a sticker package on the live camera. The user can
 * add PNG masks to the package from a file chooser, move or scale the selected mask, delete masks,
 * and take a photo that is cropped, saved and handed to an upload screen. onCreate wires the
 * views, then loads a StickerItem from the intent and zips its folder for the CameraDisplay, then
 * builds the mask pager from that item, then sizes the preview and overlays to the screen. mItem,
 * mCurrKey, mCircleViews and the pager are shared state, and every mask edit ends in
 * refreshSticker, which rewrites the JSON, rezips the folder and reloads the sticker. Captured
 * frames come back through mHandler, which crops or scales them before savePic.
 */
package com.zalvilor.android.tool;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.OrientationTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.CameraGestureCallback;
import com.zalvilor.android.hicamera.camera.CameraTouchListener;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.view.BeautyLayout;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.zalvilor.android.sense.utils.Accelerometer;
import com.zalvilor.android.tool.bean.StickerItem;
import com.zalvilor.android.tool.data.CommonSP;
import com.zalvilor.android.tool.util.GLUtil;
import com.zalvilor.android.tool.util.ToolFileUtil;
import com.zalvilor.android.tool.view.CircleImageView;
import com.zalvilor.android.tool.view.MaskViewPager;
import com.zalvilor.android.tool.view.ToolDeleteDlg;
import com.zalvilor.android.tool.view.ZoomAtCenterTransformer;
import com.zalvilor.android.ui.base.BaseActivity;
import com.zalvilor.android.util.DialogManager;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles its own button clicks in onClick, so every view registered in init and initButton needs
 * a matching case there.
 */
public class ToolCameraActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = ToolCameraActivity.class.getSimpleName();

    /**
     * The only message code mHandler acts on; such a message carries either a Bitmap or a raw
     * pixel ByteBuffer in obj, and a Bundle describing it.
     */
    private static final int MESSAGE_TAKE_PIC = 0;
    public static boolean isSet = false;
    /**
     * Extra keys read by initIntent; EXTRA_PATH must be present, and the path, JSON and dir values
     * must all be non-empty, or no sticker is loaded.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_JSON = "json";
    public static final String EXTRA_DIR = "dir";
    public static final String INTENT_ACTIVITY = "activityId";
    /**
     * Request code for ToolUploadActivity; a RESULT_OK reply to it closes this screen too.
     */
    private static final int INTENT_UPLOAD = 10;

    private GLSurfaceView mSurfaceView;
    private RelativeLayout mSurfaceViewLayout;
    private MaskViewPager mViewPager;
    private MaskViewPager.MaskViewPagerAdapter mMaskViewPagerAdapter;

    private ArrayList<CircleImageView> mCircleViews = new ArrayList<>();
    private RelativeLayout mLytGuideOne, mLytGuideTwo, mLytGuideThree;
    private Bitmap mToSaveBitmap = null;
    private Accelerometer mAccelerometer = null;
    private CameraDisplay mCameraDisplay;
    /**
     * Target height-to-width ratio for pictures built from a pixel buffer in mHandler; 1.0 would
     * give a square crop, and 1.33 matches the 4:3 portrait preview sized in initViewParams.
     */
    private float mRate = 1.33F;
    /**
     * Default size. True size.
     */
    private boolean isNormalSize = true;
    /**
     * Overwritten in initViewParams with screen height divided by width, e.g. 1920/1080 gives
     * about 1.78.
     */
    private float SCREEN_RATE = 1.77F;
    /**
     * Minimum height for the bottom action area, 70dp converted to pixels when the field is
     * initialised.
     */
    private int mActionMinHeight = DensityUtils.dpToPx(70.0F);
    /**
     * Height left under the top menu and the 4:3 preview, later adjusted by the branch chosen in
     * initViewParams.
     */
    private int mCurrActionHeight;
    private int mActionMaxHeight;
    private String mParentPath, mJsonPath, mDirName;
    private String mCurrKey;
    private ImageView mTakePicView;
    private LinearLayout mActionLyt;
    private RelativeLayout mListLyt, mAdjustLyt;
    private int mScreenWidth, mScreenHeight;
    private StickerItem mItem;
    /**
     * Request code for the file chooser; it shares the value 0 with MESSAGE_TAKE_PIC, but the two
     * live in separate namespaces (activity results versus handler messages).
     */
    private static final int IMAGE_SELECT_CODE = 0;
    private View mOverlayTop, mOverlayBottom, mTopSpace,mBottomSpace;
    private RelativeLayout mBottomHolder;
    private LinearLayout mBottomBelow;
    /**
     * Used unless the intent supplies a non-empty INTENT_ACTIVITY value, and forwarded unchanged
     * to the upload screen.
     */
    private String mActivityId = "1";
    /**
     * Becomes true only at the end of initIntent, after the sticker zip has been handed to the
     * display.
     */
    private boolean isSetMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_tools_camera);
        // The order matters: init creates mCameraDisplay before initIntent configures it, and
        // initViewPager reads mItem.keys, which initIntent fills in.
        init();
        initIntent();
        initViewPager();
        initViewParams();
    }

    /**
     * Binds the views and registers this activity as click listener; it also calls initSurface, so
     * the camera display exists before any intent data is applied.
     */
    private void init(){
        findViewById(R.id.lyt_back).setOnClickListener(this);
        findViewById(R.id.iv_back_finish).setOnClickListener(this);
        initSurface();
        mTakePicView = (ImageView)findViewById(R.id.iv_take_picture);
        mTakePicView.setOnClickListener(this);
        findViewById(R.id.iv_addgallery).setOnClickListener(this);
        findViewById(R.id.iv_adjust).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        mActionLyt = (LinearLayout)findViewById(R.id.action_bottom);
        mListLyt = (RelativeLayout)findViewById(R.id.bottom_panel);
        mAdjustLyt = (RelativeLayout)findViewById(R.id.lyt_adjust);
        initButton();

        mLytGuideOne = (RelativeLayout) findViewById(R.id.lyt_guide_one);
        mLytGuideTwo = (RelativeLayout) findViewById(R.id.lyt_guide_two);
        mLytGuideThree = (RelativeLayout) findViewById(R.id.lyt_guide_three);
        mLytGuideOne.setOnClickListener(this);
        mLytGuideTwo.setOnClickListener(this);
        mLytGuideThree.setOnClickListener(this);

        mOverlayTop = findViewById(R.id.overlay_top);
        mOverlayBottom = findViewById(R.id.overlay_bottom);
        mTopSpace = findViewById(R.id.top_space);
        mBottomSpace = findViewById(R.id.bottom_space);
        mSurfaceViewLayout = (RelativeLayout) findViewById(R.id.surfaceViewLayout);
        // Looks up the same R.id.action_bottom view as mActionLyt, so visibility changes and
        // layout params apply to one view through two fields.
        mBottomBelow = (LinearLayout)findViewById(R.id.action_bottom);

    }

    private void initButton(){
        findViewById(R.id.iv_visible).setOnClickListener(this);
        findViewById(R.id.iv_up).setOnClickListener(this);
        findViewById(R.id.iv_down).setOnClickListener(this);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.iv_enlarge).setOnClickListener(this);
        findViewById(R.id.iv_reduce).setOnClickListener(this);
    }

    /**
     * mListener, mHandler and mGlSurfaceViewOnTouchListener are field initialisers, so they are
     * already built when this method passes them to the display and the surface.
     */
    private void initSurface(){
        mSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        mAccelerometer = new Accelerometer(getApplicationContext());
        mCameraDisplay = new CameraDisplay(getApplicationContext(), mListener, mSurfaceView);
        mCameraDisplay.setBeautyStateListener(new CameraDisplay.BeautyStateListener() {
            @Override
            public void initBeautyFinish() {
                // Once beauty processing has initialised, it is switched on and the effect
                // settings held by BeautyLayout are applied to this display.
                mCameraDisplay.setBeautyEnabled(true);
                BeautyLayout.applyEffects(mCameraDisplay);
            }

            @Override
            public void initHumanFinish() {

            }
        });
        mCameraDisplay.setHandler(mHandler);
        mCameraDisplay.setFaceRecognizeListener(new CameraDisplay.FaceRecognizeListener() {
            @Override
            public void onFaceRecongnizeResult(final int faceCount) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Uses the system touch slop as the swipe threshold, so finger movements shorter than it
        // are not read as swipes.
        mGlSurfaceViewOnTouchListener.setSwipeThreshold(ViewConfiguration.get(this).getScaledTouchSlop());
        mSurfaceView.setOnTouchListener(mGlSurfaceViewOnTouchListener);
    }


    /**
     * Returns without loading anything when the intent or EXTRA_PATH is missing. The activity id
     * is read before the later emptiness checks, so it is applied even when path, JSON or dir turn
     * out empty.
     */
    private void initIntent(){
        Intent intent = getIntent();
        if(intent==null||!intent.hasExtra(EXTRA_PATH)){
            return;
        }
        mJsonPath = intent.getStringExtra(EXTRA_JSON);
        mParentPath = intent.getStringExtra(EXTRA_PATH);
        mDirName = intent.getStringExtra(EXTRA_DIR);
        String activityId = intent.getStringExtra(INTENT_ACTIVITY);
        if(!TextUtils.isEmpty(activityId)){
            mActivityId=activityId;
        }
        if(TextUtils.isEmpty(mParentPath)){
            return;
        }
        if(TextUtils.isEmpty(mJsonPath)){
            return;
        }
        if(TextUtils.isEmpty(mDirName)){
            return;
        }
        File file = new File(mJsonPath);
        // Parses the sticker description from the JSON file, resolving it against the parent
        // folder, then resets it through GLUtil before use.
        mItem = ToolFileUtil.getStickerItem(file,mParentPath);
        GLUtil.resetStickerItem(mItem);
        // The zip name comes from the dir name, e.g. dir "cat" gives ToolFileUtil.parentPath +
        // "cat.zip". An existing zip is reused here, and later edits rebuild it in refreshSticker.
        String zipPath = ToolFileUtil.parentPath+mDirName+".zip";
        File compress = new File(zipPath);
        if(!compress.exists()){
            ToolFileUtil.compressFile(mParentPath,zipPath);
        }
        // Stickers must be enabled on the display before the zip path is given to it.
        mCameraDisplay.setStickerEnabled(true);
        mCameraDisplay.setStickerPath(zipPath);
        isSetMask = true;
    }

    private void initViewPager(){
        mBottomHolder= (RelativeLayout) findViewById(R.id.bottom_panel);
        // Touches on the bottom panel drive the pager. On ACTION_UP the signed page offset of the
        // touch is added to the current page, and the pager jumps there when the result is below
        // the part count. Every event is also forwarded to the pager, so drags on the panel scroll
        // it.
        mBottomHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    int targetItem=controlViewPagerItemPosition(event)+mViewPager.getCurrentItem();
                    if(targetItem<mItem.parkMps.size()){
                        mViewPager.setCurrentItem(targetItem,true);
                    }
                }
                return mViewPager.onTouchEvent(event);
            }
        });
        mViewPager = (MaskViewPager) findViewById(R.id.view_pager);
        // The adapter comes from the pager itself and is set back on it below, after the page
        // views are in place.
        mMaskViewPagerAdapter = mViewPager.getMaskViewPagerAdapter();
        LayoutInflater inflater = getLayoutInflater();
        LayoutInflater from = LayoutInflater.from(this);
        // One round page per key: the view is tagged with the key, and its icon is the key's
        // bitmap rotated by GLUtil and cut to a 50dp circle.
        for (String key : mItem.keys) {
            CircleImageView view = maskViewInit(from, key);
            Bitmap temp = GLUtil.temp_rotateBitmap(mItem.bitmapMaps.get(key));
            view.setImageBitmap(jp.co.cyberagent.android.gpuimage.mask.controller.MaskIcon.createRoundIcon(DensityUtils.dpToPx(50.0F),temp));
            mCircleViews.add(view);
        }
        mViewPager.setCircleImageViewList(mCircleViews);
        // The 12px margin is also used by controlViewPagerItemPosition, which counts three margins
        // per page slot. The offscreen limit of 10 keeps up to ten pages on each side alive for
        // the zoom transformer.
        mViewPager.setPageMargin(12);
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setPageTransformer(true, new ZoomAtCenterTransformer(mViewPager));
        mViewPager.addOnPageChangeListener(new MaskPageChangeListener());
        mViewPager.setAdapter(mMaskViewPagerAdapter);
        // mCurrKey is set directly for the first page, because it is otherwise updated only
        // through onPageSelected.
        if(mItem.keys.size()>0){
            mViewPager.setCurrentItem(0);
            mCurrKey = mItem.keys.get(0);
        }
        mViewPager.setVisibility(View.VISIBLE);
    }

    /**
     * A null bitmap gives only a failure toast. Otherwise the frame is cached in
     * CameraUtils.cachedBitmap and saved as a timestamped JPEG, and the upload screen is started
     * right after saveBitmap returns, not from onPictureCreated.
     */
    private void savePic() {
        if (mToSaveBitmap == null) {
            Toast.makeText(this, getString(R.string.picture_save_failed), Toast.LENGTH_SHORT).show();
        } else {
            CameraUtils.cachedBitmap = mToSaveBitmap;
            String storagePath = CameraUtils.getStoragePath(getApplicationContext());
            String snapshotName = CameraUtils.getTimestampString() + ".jpg";
            ImageProcessor.saveBitmap(mToSaveBitmap, this, storagePath, snapshotName, new ImageProcessor.PictureCallback() {

                @Override
                public void onPictureCreated(Bitmap bitmap) {
                    if (NLog.isDebug()) {
                        NLog.v(TAG, "保存照片成功!");
                    }
                }

            });
            // Cleared so that a second call without a new frame shows the failure toast instead of
            // saving the same bitmap again.
            mToSaveBitmap = null;
            // The icon path always uses the first key, e.g. parent "/p" and key "a" give
            // "/p/a/a_000.png".
            String key = mItem.keys.get(0);
            String path_icon = mParentPath+"/"+key+"/"+key+"_000.png";
            String path_preview = storagePath+"/"+snapshotName;
            Intent intent= new Intent(this, ToolUploadActivity.class);
            intent.putExtra("path",mParentPath);
            intent.putExtra("path_preview",path_preview);
            intent.putExtra("path_icon",path_icon);
            intent.putExtra("activityId",mActivityId);
            startActivityForResult(intent,INTENT_UPLOAD);
        }
    }

    /**
     * Keeps mCurrKey in step with the selected page by reading the identifier set in maskViewInit;
     * a position past the end of the list leaves the key unchanged.
     */
    private class MaskPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
                CircleImageView maskView = position < mCircleViews.size() ? mCircleViews.get(position) : null;
            if(maskView!=null){
                mCurrKey = maskView.getIdentifier();
                if (NLog.isDebug()) {
                    NLog.v(TAG, "当前选中item:" + position);
                    if (!TextUtils.isEmpty(mCurrKey))
                        NLog.v(TAG, "当前选中素材名称:" + mCurrKey);
                }
            }
        }
    }

    /**
     * 计算要滑动的item个数
     */
    private int controlViewPagerItemPosition(MotionEvent event) {
        // Returns a signed number of pages, 0 when the touch is near the centre. The touch y, made
        // absolute with the pager's window y, must fall within the pager's visible rect stretched
        // by width/1.5 above and below. A dead zone of half a page slot (page width plus three
        // margins) around the centre returns 0. Beyond it, the overshoot divided by the slot is
        // rounded away from zero, e.g. width 200, margin 36 (slot 236), centre 540, x 800 gives v
        // 142 and offset 1, while x 300 gives v -122 and offset -1.
        int position = 0;
        Rect viewPagerRect = new Rect();
        int[] viewPagerLocationXY = new int[2];
        mViewPager.getLocationInWindow(viewPagerLocationXY);
        mViewPager.getGlobalVisibleRect(viewPagerRect);
        if (event.getY() + viewPagerLocationXY[1] < viewPagerRect.bottom + viewPagerRect.width() / 1.5) {
            if (event.getY() + viewPagerLocationXY[1] > viewPagerRect.top - viewPagerRect.width() / 1.5) {
                int centerX = viewPagerRect.centerX();
                int itemWidth = viewPagerRect.width();
                int x = (int) event.getX();
                int margin = mViewPager.getPageMargin() * 3;
                // 当滑动的距离大于0.5张的时候 开始滑动
                if (Math.abs(x - centerX) > (itemWidth + margin) * 0.5) {
                    float v = 0;
                    if (x - centerX > 0) {
                        v = x - centerX - (itemWidth + margin) * 0.5f;
                    } else {
                        v = x - centerX + (itemWidth + margin) * 0.5f;
                    }
                    if (v > 0) {
                        position = (int) Math.ceil(v / (itemWidth + margin));
                    } else {
                        position = (int) Math.floor(v / (itemWidth + margin));
                    }

                }
            }
        }
        return position;
    }

    /**
     * Asks for any openable content type. When no activity can handle the chooser, the exception
     * is printed and nothing else happens; a pick returns through onActivityResult with
     * IMAGE_SELECT_CODE.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select File"), IMAGE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // For a picked file: empty files are rejected, and only names ending in .png but not
        // .9.png are accepted. The key is the name up to its first dot, so "eye.png" and
        // "eye.v2.png" both give "eye", and the file is moved to parent/eye/eye_000.png before the
        // duplicate check. A key that matches an existing part, ignoring case, adds no page. Any
        // exception is swallowed and logged in debug builds only.
        switch (requestCode) {
            case IMAGE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        String realPathFromUri = ToolFileUtil.getRealPathFromUri(this, uri);
                        if (!TextUtils.isEmpty(realPathFromUri)) {
                            File file = new File(realPathFromUri);
                            if (file.length() <= 0) {
                                Toast.makeText(this, ResourceUtils.getString(R.string.tools_picture_bad), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(realPathFromUri.endsWith(".png")&&!realPathFromUri.endsWith(".9.png")){
                                String mask_key = file.getName().split("\\.")[0];
                                String mask_fullName = file.getName().split("\\.")[0] + "_000.png";
                                String mask_fullPath = mParentPath+"/"+mask_key;
                                String mask_filePath = mask_fullPath+"/"+mask_fullName;
                                ToolFileUtil.moveFile(file.getAbsolutePath(),mask_fullName,mask_fullPath);
                                boolean addedAlready = false;
                                if(mItem!=null&&mItem.parkMps!=null){
                                    Iterator<String> iterator = mItem.parkMps.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        if(mask_key.equalsIgnoreCase(iterator.next())){
                                            addedAlready = true;
                                            break;
                                        }
                                    }
                                }
                                if(!addedAlready){
                                    // Decodes bounds only, so width and height are read without
                                    // allocating pixels; addNewPark takes height before width.
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(mask_filePath, options);
                                    float w = options.outWidth;
                                    float h = options.outHeight;
                                    mItem.addNewPark(mask_key,(int)h,(int)w);
                                    mItem.keys.add(mask_key);
                                    LayoutInflater inflater = getLayoutInflater();
                                    LayoutInflater from = LayoutInflater.from(this);
                                    CircleImageView view = maskViewInit(from, mask_key);
                                    Bitmap temp = GLUtil.temp_rotateBitmap(ToolFileUtil.getStaticBitmapFrom(mParentPath+"/"+mask_key+"/"+mask_key+"_000.png"));
                                    view.setImageBitmap(jp.co.cyberagent.android.gpuimage.mask.controller.MaskIcon.createRoundIcon(DensityUtils.dpToPx(50.0F),temp));
                                    mCircleViews.add(view);
                                    // After the adapter learns of the new page, that page is
                                    // selected, the new key becomes current, and the sticker is
                                    // rebuilt so the mask appears in the preview.
                                    mViewPager.getMaskViewPagerAdapter().notifyDataSetChanged();
                                    mViewPager.setCurrentItem(mCircleViews.size()-1);
                                    mCurrKey = mask_key;
                                    refreshSticker();
                                }
                            }else{
                                Toast.makeText(this,ResourceUtils.getString(R.string.tools_png_format),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        if (NLog.isDebug()) {
                            NLog.printStackTrace(e);
                        }
                    }
                }
                break;
            case INTENT_UPLOAD:
                // A successful upload finishes this screen as well; any other result leaves it
                // open.
                if( resultCode == RESULT_OK ){
                    finish();
                }
                break;
        }

    }

    /**
     * The identifier set here is what onPageSelected reads back to find the selected key, so it
     * must equal the key used in mItem.
     */
    private CircleImageView maskViewInit(LayoutInflater inflater, String key) {
        CircleImageView view = (CircleImageView) inflater.inflate(R.layout.tools_viewpager_item, null);
        view.setIdentifier(key);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When requestPermissions returns false, the code treats both permissions as already
        // granted and starts the camera at once.
        if (!requestPermissions(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            onPermissionSuccess(1);
        }
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        super.onPermissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                OrientationTracker.getInstance().start(getApplicationContext());
                mSurfaceView.setVisibility(View.INVISIBLE);
                mAccelerometer.start();
                mCameraDisplay.startPreview();
                mSurfaceView.setVisibility(View.VISIBLE);
                checkGuide();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OrientationTracker.getInstance().stop();
        mCameraDisplay.stopPreview();
        isResume = false;
    }

    private boolean isResume = false;
    private CameraDisplay.PreviewSizeListener mListener = new CameraDisplay.PreviewSizeListener() {

        @Override
        public void onChangePreviewSize(final int width, final int height) {
        }
    };

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Bitmap messages are scaled by the "scale" factor on both axes with filtering, and
            // the source is recycled. Buffer messages are copied into an ARGB_8888 bitmap and
            // centre-cropped to mRate, but only when both sizes are positive. Returning false lets
            // the Handler's own handleMessage run as well.
            switch (msg.what) {
                case MESSAGE_TAKE_PIC: {
                    Bundle data = msg.getData();
                    if (data.getBoolean("isBitmap")) {
                        final float scale = data.getFloat("scale");
                        Bitmap bitmap = (Bitmap) msg.obj;
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        mToSaveBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        savePic();
                    } else {
                        final ByteBuffer byteBuffer = (ByteBuffer) msg.obj;
                        int imageWidth = data.getInt("imageWidth");
                        int imageHeight = data.getInt("imageHeight");
                        int left, top, pictureWidth, pictureHeight;
                        if (imageWidth > 0 && imageHeight > 0) {
                            // Crop size: ratios within 0.1 of mRate keep the full frame. A taller
                            // target narrows the width, e.g. 1440x1080 (ratio 0.75) gives width
                            // (int)(1080/1.33)=812 and left 314. Otherwise the height is
                            // shortened, e.g. 1080x1920 (ratio 1.78) gives height
                            // (int)(1080*1.33)=1436 and top 242.
                            if (mRate == 1.0F) {
                                pictureWidth = pictureHeight = Math.min(imageHeight, imageWidth);
                            } else {
                                float rate = ((float) imageHeight) / imageWidth;

                                if (Math.abs(mRate - rate) < 0.1F) {
                                    pictureWidth = imageWidth;
                                    pictureHeight = imageHeight;
                                } else if (mRate >= rate) {
                                    pictureWidth = (int) (imageHeight / mRate);
                                    pictureHeight = imageHeight;
                                } else {
                                    pictureWidth = imageWidth;
                                    pictureHeight = (int) (imageWidth * mRate);
                                }
                            }
                            Bitmap cap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                            // copyPixelsFromBuffer reads from the buffer's current position and
                            // needs at least width*height*4 bytes, so the buffer is rewound first.
                            byteBuffer.position(0);
                            cap.copyPixelsFromBuffer(byteBuffer);
                            top = (imageHeight - pictureHeight) / 2;
                            left = (imageWidth - pictureWidth) / 2;
                            mToSaveBitmap = Bitmap.createBitmap(cap, left, top, pictureWidth, pictureHeight);
                            cap.recycle();
                            savePic();
                        }

                    }
                }
                break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraDisplay.release();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lyt_back:
            case R.id.iv_back_finish:
                onBack();
                break;
            case R.id.iv_take_picture:
                preTakePicture();
                break;
            case R.id.iv_addgallery:
                showFileChooser();
                break;
            case R.id.iv_adjust:
                adjustClick();
                break;
            case R.id.iv_delete:
                deleteMask();
                break;
            case R.id.iv_up:
                GLUtil.vertical(mItem, mCurrKey, DensityUtils.dpToPx(3.0F));
                refreshSticker();
                break;
            case R.id.iv_right:
                GLUtil.horizontal(mItem, mCurrKey, -DensityUtils.dpToPx(3.0F));
                refreshSticker();
                break;
            case R.id.iv_down:
                GLUtil.vertical(mItem, mCurrKey, -DensityUtils.dpToPx(3.0F));
                refreshSticker();
                break;
            case R.id.iv_left:
                GLUtil.horizontal(mItem, mCurrKey, DensityUtils.dpToPx(3.0F));
                refreshSticker();
                break;
            case R.id.iv_enlarge:
                GLUtil.scaleY(mItem, mCurrKey, -0.1f);
                refreshSticker();
                break;
            case R.id.iv_reduce:
                GLUtil.scaleY(mItem, mCurrKey, 0.1f);
                refreshSticker();
                break;
            case R.id.iv_visible:
                mActionLyt.setVisibility(View.VISIBLE);
                mListLyt.setVisibility(View.VISIBLE);
                mAdjustLyt.setVisibility(View.GONE);
                break;
            case R.id.lyt_guide_one:
                mLytGuideOne.setVisibility(View.GONE);
                mLytGuideThree.setVisibility(View.VISIBLE);
                break;
            case R.id.lyt_guide_two:
                mLytGuideTwo.setVisibility(View.GONE);
                break;
            case R.id.lyt_guide_three:
                mLytGuideThree.setVisibility(View.GONE);
                mLytGuideTwo.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sizes the preview to the screen width with 4:3 portrait height, then splits the rest of the
     * screen between the bottom bar, the spacers and the top and bottom overlays.
     */
    private void initViewParams(){
        Point p=CameraUtils.getScreenSize(this);
        int previewBottom=DensityUtils.getDimensionPixelOffset(R.dimen.camera_topmenu_height);
        previewBottom+=p.x*4/3;
        mCurrActionHeight = p.y - previewBottom;

        mScreenWidth = p.x;
        mScreenHeight = p.y;

        LinearLayout.LayoutParams paramFL=(LinearLayout.LayoutParams)mSurfaceViewLayout.getLayoutParams();
        paramFL.width = p.x;
        paramFL.height = p.x*4/3;
        mSurfaceViewLayout.setLayoutParams(paramFL);

        RelativeLayout.LayoutParams paramOb=(RelativeLayout.LayoutParams)mBottomBelow.getLayoutParams();
        LinearLayout.LayoutParams paramOt=(LinearLayout.LayoutParams)mOverlayTop.getLayoutParams();
        LinearLayout.LayoutParams paramTs=(LinearLayout.LayoutParams)mTopSpace.getLayoutParams();
        LinearLayout.LayoutParams paramBs=(LinearLayout.LayoutParams)mBottomSpace.getLayoutParams();
        LinearLayout.LayoutParams paramOB=(LinearLayout.LayoutParams)mOverlayBottom.getLayoutParams();
        paramOb.width = p.x;
        paramOt.width = p.x;
        paramTs.width = p.x;
        paramBs.width = p.x;
        paramOB.width = p.x;
        paramTs.height=CameraUtils.dipToPx(this,52.0F);
        mCurrActionHeight = p.y - previewBottom;
        int bottomRealFunctionHeight;
        int topRealFunctionHeight;
        // Three cases by the leftover height. Strictly between 100dp and 132dp the bar takes the
        // leftover and the overlays take width/6. Below 100dp the bar is raised to 100dp while the
        // bottom spacer keeps the true leftover. Anything else, including exactly 100dp, takes the
        // last branch.
        if(mCurrActionHeight<CameraUtils.dipToPx(this,132.0F) && mCurrActionHeight> CameraUtils.dipToPx(this,100.0F)){
            bottomRealFunctionHeight = mCurrActionHeight;
            mCurrActionHeight = bottomRealFunctionHeight;
            paramBs.height = bottomRealFunctionHeight;
            paramOb.height = bottomRealFunctionHeight;
            paramOt.height = p.x/6;
            topRealFunctionHeight = p.x/6;
            paramOB.height = p.x/6;
            isNormalSize = false;
        }else if(mCurrActionHeight<CameraUtils.dipToPx(this,100.0F)){
            bottomRealFunctionHeight = CameraUtils.dipToPx(this,100.0F);
            mCurrActionHeight = bottomRealFunctionHeight;
            paramBs.height = p.y - previewBottom;
            paramOb.height = bottomRealFunctionHeight;
            paramOt.height = p.x/6;
            paramOB.height = p.x/6;
            topRealFunctionHeight = p.x/6;
            isNormalSize = false;
        }else{
            // Here the bar takes the height under a 52dp top band and the preview. The two
            // overlays each take half of whatever remains around a square of the screen width,
            // e.g. 1440x2960 at density 4 gives a bar of 2960-1920-208=832 and overlays of
            // (2960-1440-208-832)/2=240.
            bottomRealFunctionHeight = p.y - p.x*4/3 - CameraUtils.dipToPx(this, 52.0F);
            mCurrActionHeight = bottomRealFunctionHeight;
            paramOb.height = bottomRealFunctionHeight;
            paramBs.height = paramOb.height;
            topRealFunctionHeight = (p.y-p.x-CameraUtils.dipToPx(this, 52.0F)-paramOb.height)/2;
            paramOt.height = topRealFunctionHeight;
            paramOB.height = topRealFunctionHeight;
            isNormalSize = true;
        }
        mBottomBelow.setLayoutParams(paramOb);
        mOverlayTop.setLayoutParams(paramOt);
        mTopSpace.setLayoutParams(paramTs);
        mBottomSpace.setLayoutParams(paramBs);
        mOverlayBottom.setLayoutParams(paramOB);
        SCREEN_RATE = (float)p.y/p.x;
        // The maximum is the final current height, after any branch above has adjusted it.
        mActionMaxHeight = mCurrActionHeight;
    }

    /**
     * Persists the edited item to JSON, always rebuilds the zip, then clears and re-sets the
     * sticker path, so the final call is never a repeat of the path already set.
     */
    private void refreshSticker(){
        ToolFileUtil.writeToJsonFile(mItem,mParentPath,mJsonPath);
        String zipPath = ToolFileUtil.parentPath+mDirName+".zip";
        ToolFileUtil.compressFile(mParentPath,zipPath);
        mCameraDisplay.setStickerPath(null);
        mCameraDisplay.setStickerPath(zipPath);
    }
    /**
     * While the adjust panel is open, back closes it and shows the action and list panels;
     * otherwise the screen finishes.
     */
    private void onBack() {
        boolean shouldFinish = true;
        if(mAdjustLyt.getVisibility()==View.VISIBLE){
            mActionLyt.setVisibility(View.VISIBLE);
            mListLyt.setVisibility(View.VISIBLE);
            mAdjustLyt.setVisibility(View.GONE);
            shouldFinish = false;
        }
        if(shouldFinish){
            toFinish();
        }

    }

    /**
     * The adjust panel opens only when a mask is selected, since its buttons act on mCurrKey.
     */
    private void adjustClick() {
        if(!TextUtils.isEmpty(mCurrKey)){
            mActionLyt.setVisibility(View.GONE);
            mListLyt.setVisibility(View.GONE);
            mAdjustLyt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only shows the saved toast and finishes; edits were already written to disk by
     * refreshSticker after each change.
     */
    private void toFinish(){
        Toast.makeText(this,ResourceUtils.getString(R.string.tools_opus_save),Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * On confirm, the page view is removed by the pager's current index and the key is removed
     * from all four item collections by name. Both must therefore point at the same mask, and an
     * empty mCurrKey makes the confirm do nothing.
     */
    private void deleteMask() {
        ToolDeleteDlg dlg = new ToolDeleteDlg(this);
        dlg.setListener(new ToolDeleteDlg.OnClickListener() {
            @Override
            public void onDone() {
                if(TextUtils.isEmpty(mCurrKey)){
                    return;
                }
                int currentItem = mViewPager.getCurrentItem();
                mCircleViews.remove(currentItem);
                mItem.parkMps.remove(mCurrKey);
                mItem.bitmapMaps.remove(mCurrKey);
                mItem.keys.remove(mCurrKey);
                mItem.parts.remove(mCurrKey);
                // The adapter is rebuilt and set again after the removal, then the key's files are
                // deleted and the last remaining mask becomes current, or none when the list is
                // empty.
                mViewPager.resetAdapter();
                mMaskViewPagerAdapter = mViewPager.getMaskViewPagerAdapter();
                mViewPager.setAdapter(mMaskViewPagerAdapter);
                mViewPager.getMaskViewPagerAdapter().notifyDataSetChanged();
                ToolFileUtil.deletePicFile(mParentPath,mCurrKey);
                if(mItem.keys.size()>0){
                    mCurrKey = mItem.keys.get(mItem.keys.size()-1);
                    mViewPager.setCurrentItem(mCircleViews.size()-1);
                }else{
                    mCurrKey = null;
                }
                refreshSticker();
            }
        });
        DialogManager.show(dlg);
    }

    /**
     * The guide is shown only while the stored flag is false, and the flag is set right away, so
     * it appears once per install of these preferences.
     */
    private void checkGuide() {
        if (!CommonSP.getToolCameraGuide()) {
            mLytGuideOne.setVisibility(View.VISIBLE);
            CommonSP.setToolCameraGuide(true);
        }
    }

    /**
     * Capture needs an open camera and at least one mask; the picture itself arrives later through
     * mHandler. If takePicture throws, the surface is re-enabled.
     */
    private void preTakePicture() {
        if (mCameraDisplay != null && mCameraDisplay.cameraHolder.getCamera() != null) {
            if(mItem==null||mItem.keys.size()==0){
                Toast.makeText(this,getString(R.string.tools_select_tip),Toast.LENGTH_SHORT).show();
            }else{
                try {
                    mCameraDisplay.takePicture();
                } catch (Exception e) {
                    // ignore the exception
                    mSurfaceView.setEnabled(true);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=false;
        boolean shouldFinish = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mAdjustLyt.getVisibility() == View.VISIBLE) {
                mActionLyt.setVisibility(View.VISIBLE);
                mListLyt.setVisibility(View.VISIBLE);
                mAdjustLyt.setVisibility(View.GONE);
                shouldFinish = false;
            }
            if (shouldFinish) {
                toFinish();
            }
            return true;
        } else {
            result=super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Of these gesture callbacks only takePhoto acts, and it only closes the adjust panel; no
     * capture starts from a gesture on the preview.
     */
    CameraTouchListener mGlSurfaceViewOnTouchListener = new CameraTouchListener(this,new CameraGestureCallback() {


        @Override
        public void left() {
        }

        @Override
        public void right() {

        }

        @Override
        public void cancel() {

        }

        @Override
        public void takePhoto(float x, float y) {
            if (mAdjustLyt.getVisibility() == View.VISIBLE) {
                mActionLyt.setVisibility(View.VISIBLE);
                mListLyt.setVisibility(View.VISIBLE);
                mAdjustLyt.setVisibility(View.GONE);
            }
        }

        @Override
        public void handleZoom(boolean isZoomIn) {

        }

    });

}
