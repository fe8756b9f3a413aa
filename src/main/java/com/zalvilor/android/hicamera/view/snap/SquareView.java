/*
 * Shows a photo inside a preview frame and fills the area around it with a background made from
 * the same photo (blur, mosaic, motion blur, oil or radial effect) or with a solid color from a
 * palette. setImage must be called first: it stores the source bitmap and the activity, builds the
 * default blur, loads the palette and sizes the preview once layout has run. Tab clicks and
 * seek-bar releases update the mode and strength fields, then an apply method builds a new effect
 * bitmap, and the old one is recycled before the new one is shown; motion and radial blur finish
 * later through callbacks that also clear the activity's wait progress. Export draws previewFrame
 * into a square bitmap sized to the longer image side, either writing a JPEG (saveToGallery) or
 * returning it (getBitmap). release detaches listeners, frees the effect bitmap and nulls context
 * and activity, and later calls to release return at once.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.blur.MotionBlur;
import com.zalvilor.android.blur.OilBlur;
import com.zalvilor.android.blur.RadialBlur;
import com.zalvilor.android.cameralib.ColorAdapter;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.MediaScanNotifier;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.view.bubble.BubbleSeekBar;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Owns two bitmaps at a time: the source photo, freed only by releaseSource, and at most one
 * effect bitmap, which every effect path recycles before it replaces it.
 */
public class SquareView extends RelativeLayout {
    /**
     * Shows the unmodified source photo.
     */
    private ImageView previewImage;
    /**
     * Shows the generated background, either the effect bitmap or, in color mode, a plain
     * background color with no image.
     */
    private ImageView squareImage;
    /**
     * Its measured size drives the square and fit layout computations and the mosaic block scale.
     */
    private LinearLayout previewContainer;
    /**
     * This frame is what saveToGallery and getBitmap draw into the exported bitmap, so its
     * measured width sets the export scale.
     */
    private FrameLayout previewFrame;
    private ImageView btnSquare;
    private ImageView btnBlur;
    private ImageView btnMosaic;
    private ImageView btnMotion;
    private ImageView btnOil;
    private ImageView btnRadial;
    private ImageView btnColor;
    private TextView tvSquare;
    private TextView tvBlur;
    private TextView tvOil;
    private TextView tvMotion;
    private TextView tvRadial;
    private TextView tvMosaic;
    private TextView tvColor;
    private BubbleSeekBar blurSeekBar;
    private BubbleSeekBar motionSeekBar;
    private BubbleSeekBar oilSeekBar;
    private BubbleSeekBar radialSeekBar;
    private BubbleSeekBar mosaicSeekBar;

    private Context context;
    private BaseActivity activity;
    /**
     * Input for every effect; motion blur is given a mutable ARGB_8888 copy, while the other
     * effects receive this bitmap itself.
     */
    private Bitmap sourceBitmap;
    /**
     * At most one effect bitmap is alive; it is recycled by recycleEffect, by the color callback
     * or by release, and nowhere else.
     */
    private Bitmap effectBitmap=null;
    /**
     * Only the plain blur path wraps its bitmap in this drawable, so that bitmap filtering can be
     * enabled.
     */
    private BitmapDrawable effectDrawable=null;
    /**
     * Width over height; exactly 1 selects the centered-margin layout, and any other value the
     * fit-size computation. For example, 4000x3000 gives 1.333.
     */
    private float ratio=1;
    private RecyclerView colorList;
    private ColorAdapter colorAdapter;
    /**
     * Palette read from the resource array, leaving out its first entry; null until setImage runs.
     */
    private int[] colors=null;
    private int backBtnSrc;
    private FrameLayout saveBtn;
    private FrameLayout unsaveBtn;
    /**
     * True while the square layout with its background is shown; it starts on.
     */
    private boolean squareOn=true;
    private int squareSize=0;
    /**
     * Last chosen background, kept so that turning the square back on can rebuild the same effect;
     * it is blank until setImage sets it to blur.
     */
    private String mode="";
    /**
     * Blur strength as a fraction; applyBlur turns it into a radius of (int)(55*blurAmount), so
     * 0.7 gives 38.
     */
    private float blurAmount=.7f;
    /**
     * Mosaic, motion, oil and radial strengths are raw seek-bar values once a bar is released;
     * until then these defaults apply even though every bar is shown at 70.
     */
    private int mosaicAmount=14;
    private int motionAmount=70;
    private int oilAmount=14;
    private int radialAmount=280;
    /**
     * Both sizes are captured in setImage; the larger one becomes the side of the exported square.
     */
    private int imageWidth=0;
    private int imageHeight=0;
    /**
     * Index into colors; a pick of the index already stored only moves the adapter's highlight.
     */
    private int selectedColor=1;

    /**
     * 0 means no tab chosen yet, and 1 to 7 follow the tab order in clickListener; the value is
     * read only when save is tapped, to log which background was kept.
     */
    private int backgroundType=0;

    /**
     * Must be set before the save button is tapped or saveToGallery succeeds, because those paths
     * call it without a null check.
     */
    private SquareViewListener listener;

    /**
     * Both constructors go through initView, so a view built in code and one inflated from XML get
     * the same child views and listeners.
     */
    public SquareView(Context context) {
        super(context);
        initView(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Gets the asynchronous motion blur result; a null result keeps the current effect, but the
     * wait progress is still cleared so it does not stay on screen.
     */
    private MotionBlur.Callback2 motionCallback=new MotionBlur.Callback2() {
        @Override
        public void onBlurred(Bitmap bitmap) {
            if (bitmap!=null){
                // The previous effect is freed first, so only the new bitmap stays alive.
                recycleEffect();
                effectBitmap=bitmap;
                squareImage.setImageBitmap(effectBitmap);
            }
            activity.clearWaitProgressImmediately();
        }
    };

    /**
     * Same contract as motionCallback, for radial blur results.
     */
    private RadialBlur.Callback2 radialCallback=new RadialBlur.Callback2() {
        @Override
        public void onBlurred(Bitmap bitmap) {
            if (bitmap!=null){
                recycleEffect();
                effectBitmap=bitmap;
                squareImage.setImageBitmap(effectBitmap);
            }
            activity.clearWaitProgressImmediately();
        }
    };
    /**
     * Picking a color frees any effect bitmap and shows the color as the background of squareImage
     * instead of an image.
     */
    private ColorAdapter.OnColorSelectListener colorCallback=new ColorAdapter.OnColorSelectListener() {
        @Override
        public void onColorSelected(int position) {
            // The highlight is updated even when the same index is picked again.
            colorAdapter.setSelectedIndex(position);
            if (selectedColor!=position){
                selectedColor=position;
                // squareImage is cleared before the bitmap is recycled, because drawing a recycled
                // bitmap throws.
                if (effectBitmap!=null && !effectBitmap.isRecycled()){
                    squareImage.setImageDrawable(null);
                    effectBitmap.recycle();
                    effectBitmap=null;
                    System.gc();
                }
                // Turns the square layout back on if it was off, as the effect tabs also do.
                showSquare();
                HashMap<String,String> map=new HashMap<>();
                Bundle bundle=new Bundle();
                map.put("position",position+"");
                bundle.putString("position",position+"");
                map.put("colorvalue","#"+colors[position]);
                bundle.putString("colorvalue","#"+colors[position]);
                TrackerHolder.EventTracker.getInstance().logEventWithParams(context,"btn_color",map);
                // The image is removed so the background color set next is what shows.
                squareImage.setImageBitmap(null);
                squareImage.setBackgroundColor(colors[position]);
            }
        }
    };
    /**
     * Each background tab records its backgroundType code, makes sure the square layout is on and
     * then selects and builds its effect.
     */
    private OnClickListener clickListener=new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_square:
                    // The square tab toggles the layout instead of only enabling it.
                    backgroundType=1;
                    toggleSquare();
                    TrackerHolder.EventTracker.getInstance().
                            logEvent(context, "st_editpage_backg_square");
                    break;
                case R.id.btn_blur:
                    backgroundType=2;
                    showSquare();
                    selectBlur();
                    TrackerHolder.EventTracker.getInstance().
                            logEvent(context, "st_editpage_backg_blur");
                    break;
                case R.id.btn_mosaic:
                    backgroundType=3;
                    showSquare();
                    selectMosaic();
                    TrackerHolder.EventTracker.getInstance().
                            logEvent(context, "st_editpage_backg_mosaic");
                    break;
                case R.id.btn_motion:
                    backgroundType=4;
                    showSquare();
                    selectMotion();
                    TrackerHolder.EventTracker.getInstance().
                            logEvent(context, "st_editpage_backg_motion");
                    break;
                case R.id.btn_oil:
                    backgroundType=5;
                    showSquare();
                    selectOil();
                    TrackerHolder.EventTracker.getInstance().
                            logEvent(context, "st_editpage_backg_particle");
                    break;
                case R.id.btn_radial:
                    backgroundType=6;
                    showSquare();
                    selectRadial();
                    TrackerHolder.EventTracker.getInstance().
                            logEvent(context, "st_editpage_backg_radial");
                    break;
                case R.id.btn_color:
                    // Unlike the effect tabs, this does not call showSquare; only a later color
                    // pick turns the square back on.
                    selectColor();
                    backgroundType=7;
                    TrackerHolder.EventTracker.getInstance().
                            logEvent(context, "st_editpage_backg_color");
                    break;
                case R.id.unsave:
                    discard();
                    break;
                // The type is logged first, then the listener takes over; this view renders
                // nothing here.
                case R.id.save:
                    logBackgroundEvent(backgroundType);
                    listener.onSave();
                    break;
            }
        }
    };

    /**
     * Inflates the layout into this view, binds every child and attaches the shared click and
     * progress listeners; all five bars start at 70.
     */
    private void initView(Context context) {
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_square,this,true);
        previewImage=(ImageView) findViewById(R.id.iv_preview);
        squareImage=(ImageView) findViewById(R.id.iv_square);
        previewContainer=(LinearLayout) findViewById(R.id.ll_preView);
        previewFrame=(FrameLayout) findViewById(R.id.rl_preView);
        btnSquare=(ImageView) findViewById(R.id.btn_square);
        btnSquare.setOnClickListener(clickListener);
        btnBlur=(ImageView) findViewById(R.id.btn_blur);
        btnBlur.setOnClickListener(clickListener);
        btnMosaic=(ImageView) findViewById(R.id.btn_mosaic);
        btnMosaic.setOnClickListener(clickListener);
        btnMotion=(ImageView) findViewById(R.id.btn_motion);
        btnMotion.setOnClickListener(clickListener);
        btnOil=(ImageView) findViewById(R.id.btn_oil);
        btnOil.setOnClickListener(clickListener);
        btnRadial=(ImageView) findViewById(R.id.btn_radial);
        btnRadial.setOnClickListener(clickListener);
        btnColor=(ImageView) findViewById(R.id.btn_color);
        btnColor.setOnClickListener(clickListener);
        blurSeekBar=(BubbleSeekBar) findViewById(R.id.seekBar_blur);
        // 70 matches the default blurAmount of 0.7, so the blur bar agrees with the first blur
        // shown.
        blurSeekBar.setProgress(70);
        blurSeekBar.setOnProgressChangedListener(progressListener);
        mosaicSeekBar=(BubbleSeekBar) findViewById(R.id.seekBar_mosaic);
        mosaicSeekBar.setProgress(70);
        mosaicSeekBar.setOnProgressChangedListener(progressListener);
        motionSeekBar=(BubbleSeekBar) findViewById(R.id.seekBar_motion);
        motionSeekBar.setProgress(70);
        motionSeekBar.setOnProgressChangedListener(progressListener);
        oilSeekBar=(BubbleSeekBar) findViewById(R.id.seekBar_oil);
        oilSeekBar.setProgress(70);
        oilSeekBar.setOnProgressChangedListener(progressListener);
        radialSeekBar=(BubbleSeekBar) findViewById(R.id.seekBar_radial);
        radialSeekBar.setProgress(70);
        radialSeekBar.setOnProgressChangedListener(progressListener);
        tvSquare=(TextView) findViewById(R.id.tv_square);
        tvBlur=(TextView) findViewById(R.id.tv_blur);
        tvMotion=(TextView) findViewById(R.id.tv_motion);
        tvOil=(TextView) findViewById(R.id.tv_oil);
        tvRadial=(TextView) findViewById(R.id.tv_radial);
        tvMosaic=(TextView) findViewById(R.id.tv_mosaic);
        tvColor=(TextView) findViewById(R.id.tv_color);
        saveBtn=(FrameLayout) findViewById(R.id.save);
        unsaveBtn=(FrameLayout) findViewById(R.id.unsave);
        saveBtn.setOnClickListener(clickListener);
        unsaveBtn.setOnClickListener(clickListener);
    }

    public void setBackBtnSrc(int src) {
        backBtnSrc=src;
    }

    /**
     * A null bitmap is ignored and leaves the view untouched. The blur is built before the sizes
     * and palette are set, since applyBlur needs only sourceBitmap.
     */
    public void setImage(final BaseActivity activity, Bitmap bitmap) {
        if (bitmap!=null){
            this.activity=activity;
            sourceBitmap=bitmap;
            applyBlur();
            blurSeekBar.setVisibility(VISIBLE);
            imageWidth=sourceBitmap.getWidth();
            imageHeight=sourceBitmap.getHeight();
            // The float casts avoid integer division; 4000x3000 gives 1.333 rather than 1.
            ratio=(float) imageWidth/(float) imageHeight;
            colorList=(RecyclerView) findViewById(R.id.rcy_color);
            TypedArray ta=getContext().getResources().obtainTypedArray(R.array.graffiti_colors2);
            // The first array entry is skipped: an array of 10 entries gives 9 colors, with
            // colors[0] taken from entry 1.
            colors=new int[ta.length()-1];
            for (int i=0; i<colors.length; i++) {
                colors[i]=ta.getColor(i+1,0);
            }
            // The TypedArray is returned to the system once its colors have been copied.
            ta.recycle();
            colorAdapter=new ColorAdapter(context,colors);
            LinearLayoutManager layoutManager=new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            colorList.setLayoutManager(layoutManager);
            // Blur is the starting mode, matching the effect applyBlur just built.
            mode="blur";
            colorList.setAdapter(colorAdapter);
            colorAdapter.setOnColorSelectListener(colorCallback);
            if (sourceBitmap!=null && !sourceBitmap.isRecycled()){
                previewImage.setImageBitmap(sourceBitmap);
            }
            // post defers the sizing until the container has been laid out, so its measured sizes
            // are no longer zero.
            previewContainer.post(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The returned value is used as the side of the square that the photo
                            // is fitted into.
                            int maxLength=CameraUtils.fitSquareLayout(previewContainer,previewFrame);
                            if (ratio!=1){
                                CameraUtils.computeFitSize(maxLength,maxLength,previewFrame,previewImage,imageWidth,imageHeight);
                            } else {
                                CameraUtils.applyCenteredMargin(previewFrame,previewImage);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Does nothing if the square is already on; otherwise it repeats toggleSquare's enable branch
     * but neither logs an event nor rebuilds the current effect.
     */
    private void showSquare() {
        if (!squareOn){
            btnSquare.setImageResource(R.drawable.icon_square_open);
            tvSquare.setTextColor(getResources().getColor(R.color.setting_text_color));
            squareOn=true;
            squareSize=CameraUtils.fitSquareLayout(previewContainer,previewFrame);
            if (ratio!=1){
                CameraUtils.computeFitSize(squareSize,squareSize,previewFrame,previewImage,imageWidth,imageHeight);
            } else {
                CameraUtils.applyCenteredMargin(previewFrame,previewImage);
            }
        }
    }

    /**
     * The radius is (int)(55*blurAmount): 0.7 gives 38, a bar at 100 gives 55 and at 0 gives 0. A
     * null result keeps the existing effect in place.
     */
    private void applyBlur() {
        if (sourceBitmap!=null){
            Bitmap blurBitmap=ImageProcessor.blurBitmap(context,sourceBitmap,(int) (55*blurAmount));
            if (blurBitmap!=null){
                recycleEffect();
                effectBitmap=blurBitmap;
                // Filtering is enabled so the bitmap is smoothed when the drawable is scaled to
                // the view.
                effectDrawable=new BitmapDrawable(getResources(),effectBitmap);
                effectDrawable.setFilterBitmap(true);
                squareImage.setImageDrawable(effectDrawable);
            }
        }
    }

    /**
     * Detaches the bitmap from squareImage before recycling it, since drawing a recycled bitmap
     * throws; the gc call only asks the runtime to reclaim memory soon.
     */
    private void recycleEffect() {
        if (effectBitmap!=null && !effectBitmap.isRecycled()){
            squareImage.setImageDrawable(null);
            effectBitmap.recycle();
            effectBitmap=null;
            System.gc();
        }
    }

    /**
     * After this, the tab methods that check sourceBitmap do nothing and applyBlur builds no new
     * effect.
     */
    public void releaseSource() {
        if (sourceBitmap!=null && !sourceBitmap.isRecycled()){
            squareImage.setImageDrawable(null);
            sourceBitmap.recycle();
            sourceBitmap=null;
            System.gc();
        }
    }

    /**
     * Needs the container's measured width, so it gives useful output only after layout. The new
     * bitmap is built before the old one is freed, so both exist for a short time.
     */
    private void applyMosaic() {
        Bitmap mosaicBitmap=ImageProcessor.mosaicBitmap(sourceBitmap,mosaicAmount,previewContainer.getMeasuredWidth());
        recycleEffect();
        effectBitmap=mosaicBitmap;
        squareImage.setImageBitmap(effectBitmap);
    }

    /**
     * The progress shown here is cleared by motionCallback, or right away when there is no usable
     * source.
     */
    private void applyMotion() {
        activity.showWaitProgress();
        try {
                if (sourceBitmap!=null && !sourceBitmap.isRecycled()){
                    // The mutable ARGB_8888 copy is what the blur works on, so sourceBitmap stays
                    // intact for the other effects.
                    MotionBlur.applyBlur(sourceBitmap.copy(Bitmap.Config.ARGB_8888,true),motionAmount,motionCallback);
                } else {
                    activity.clearWaitProgressImmediately();
                }
        } catch(Throwable e) {
            activity.clearWaitProgressImmediately();
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            System.gc();
        }
    }

    static {
        // Runs once when the class is loaded; a failure is only logged, in debug builds, so class
        // loading still succeeds.
        try {
            System.loadLibrary("native-lib");
        }catch (Throwable e){
            if (NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Runs on the calling thread and replaces the effect as soon as the result returns.
     */
    private void applyOil() {
        Bitmap oilBitmap=OilBlur.applyOil(sourceBitmap,oilAmount);
        recycleEffect();
        effectBitmap=oilBitmap;
        squareImage.setImageBitmap(effectBitmap);
    }

    /**
     * The progress shown here is cleared by radialCallback when the result arrives.
     */
    private void applyRadial() {
        activity.showWaitProgress();
        RadialBlur.applyBlur(sourceBitmap,radialAmount,radialCallback);
    }

    /**
     * Frees resources before telling the listener, which may be null here.
     */
    public void discard(){
        release();
        if (listener!=null){
            listener.onDiscard();
        }
    }

    /**
     * The context check makes repeated calls return at once, since context is nulled at the end.
     * sourceBitmap is left for releaseSource.
     */
    public void release(){
        if (context==null) return;
        // Both images are detached before any bitmap is recycled, so neither view draws a recycled
        // bitmap.
        previewImage.setImageDrawable(null);
        squareImage.setImageDrawable(null);
        if (colorAdapter!=null){
            colorAdapter.setOnColorSelectListener(null);
            colorAdapter.release();
        }
        if (effectBitmap!=null && !effectBitmap.isRecycled()){
            effectDrawable=null;
            effectBitmap.recycle();
            effectBitmap=null;
        }
        // Pending blur jobs are cancelled before their callbacks are dropped.
        RadialBlur.cancelBlur();
        MotionBlur.cancelBlur();
        motionCallback=null;
        radialCallback=null;
        btnSquare.setOnClickListener(null);
        btnBlur.setOnClickListener(null);
        btnMosaic.setOnClickListener(null);
        btnMotion.setOnClickListener(null);
        btnOil.setOnClickListener(null);
        btnRadial.setOnClickListener(null);
        btnColor.setOnClickListener(null);
        saveBtn.setOnClickListener(null);
        unsaveBtn.setOnClickListener(null);
        clickListener=null;
        blurSeekBar.setOnProgressChangedListener(null);
        oilSeekBar.setOnProgressChangedListener(null);
        radialSeekBar.setOnProgressChangedListener(null);
        mosaicSeekBar.setOnProgressChangedListener(null);
        motionSeekBar.setOnProgressChangedListener(null);
        seekListener=null;
        colorCallback=null;
        // Glide's memory cache must be cleared on the main thread; this needs context, so context
        // is nulled only afterwards.
        Glide.get(context).clearMemory();
        context=null;
        activity=null;
        System.gc();
    }

    /**
     * Maps the backgroundType code to the event logged at save time; 0, and any code outside 1 to
     * 7, logs nothing.
     */
    private void logBackgroundEvent(int backgroundType) {
        switch (backgroundType){
            case 0:
                break;
            case 1:
                TrackerHolder.EventTracker.getInstance().
                        logEvent(context, "st_photo_edit_backg_square");
                break;
            case 2:
                TrackerHolder.EventTracker.getInstance().
                        logEvent(context, "st_photo_edit_backg_blur");
                break;
            case 3:
                TrackerHolder.EventTracker.getInstance().
                        logEvent(context, "st_photo_edit_backg_mosaic");
                break;
            case 4:
                TrackerHolder.EventTracker.getInstance().
                        logEvent(context, "st_photo_edit_backg_motion");
                break;
            case 5:
                TrackerHolder.EventTracker.getInstance().
                        logEvent(context, "st_photo_edit_backg_particle");
                break;
            case 6:
                TrackerHolder.EventTracker.getInstance().
                        logEvent(context, "st_photo_edit_backg_radial");
                break;
            case 7:
                TrackerHolder.EventTracker.getInstance().
                        logEvent(context, "st_photo_edit_backg_color");
                break;
        }
    }

    /**
     * Needs a source bitmap. Turning the square off deselects every tab and fits the frame to the
     * whole container; turning it on rebuilds the square layout and then the last chosen effect.
     */
    private void toggleSquare() {
        if (sourceBitmap!=null){
            if (squareOn){
                btnSquare.setImageResource(R.drawable.icon_square_close);
                tvSquare.setTextColor(getResources().getColor(R.color.line_pink));
                resetTabs();
                TrackerHolder.EventTracker.getInstance().logEvent(context,"btn_square_remove");
                squareOn=false;
                // The full measured container is used as the bounds, so the frame takes the
                // photo's own aspect ratio and no square background shows.
                squareSize=CameraUtils.computeFitSize(previewContainer.getMeasuredWidth(),previewContainer.getMeasuredHeight(),previewContainer,previewFrame,imageWidth,imageHeight);
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                // The photo fills the resized frame instead of keeping the margins it had in
                // square mode.
                previewImage.setLayoutParams(params);
            } else {
                btnSquare.setImageResource(R.drawable.icon_square_open);
                tvSquare.setTextColor(getResources().getColor(R.color.setting_text_color));
                TrackerHolder.EventTracker.getInstance().logEvent(context,"btn_square_add");
                squareOn=true;
                squareSize=CameraUtils.fitSquareLayout(previewContainer,previewFrame);
                if (ratio!=1){
                    CameraUtils.computeFitSize(squareSize,squareSize,previewFrame,previewImage,imageWidth,imageHeight);
                } else {
                    CameraUtils.applyCenteredMargin(previewFrame,previewImage);
                }
            }
            // mode is not changed when the square is turned off, so turning it back on restores
            // the same background.
            if (squareOn){
                switch (mode){
                    case "blur":
                        selectBlur();
                        break;
                    case "mosaic":
                        selectMosaic();
                        break;
                    case "color":
                        selectColor();
                        break;
                    case "motion":
                        selectMotion();
                        break;
                    case "oil":
                        selectOil();
                        break;
                    case "radial":
                        selectRadial();
                        break;
                }
            }
        }
    }

    /**
     * Has no source check of its own; applyBlur checks sourceBitmap instead.
     */
    private void selectBlur() {
        resetTabs();
        btnBlur.setImageResource(R.drawable.icon_blur_drak);
        tvBlur.setTextColor(getResources().getColor(R.color.line_pink));
        blurSeekBar.setVisibility(VISIBLE);
        mode="blur";
        TrackerHolder.EventTracker.getInstance().
                logEvent(context,"edit_btn_blur");
        applyBlur();
    }

    /**
     * The effect tabs below all need sourceBitmap and otherwise leave the tabs and mode as they
     * are.
     */
    private void selectMosaic() {
        if (sourceBitmap!=null){
            resetTabs();
            btnMosaic.setImageResource(R.drawable.icon_mosaic_drak);
            tvMosaic.setTextColor(getResources().getColor(R.color.line_pink));
            mosaicSeekBar.setVisibility(VISIBLE);
            mode="mosaic";
            TrackerHolder.EventTracker.getInstance().
                    logEvent(context,"edit_btn_masaike");
            applyMosaic();
        }

    }

    /**
     * Logs the same event name as selectBlur.
     */
    private void selectMotion() {
        if (sourceBitmap!=null){
            resetTabs();
            btnMotion.setImageResource(R.drawable.icon_motion_selected);
            tvMotion.setTextColor(getResources().getColor(R.color.line_pink));
            motionSeekBar.setVisibility(VISIBLE);
            mode="motion";
            TrackerHolder.EventTracker.getInstance().
                    logEvent(context,"edit_btn_blur");
            applyMotion();
        }

    }

    /**
     * Logs the same event name as selectBlur.
     */
    private void selectOil() {
        if (sourceBitmap!=null){
            resetTabs();
            btnOil.setImageResource(R.drawable.icon_particle_selected);
            tvOil.setTextColor(getResources().getColor(R.color.line_pink));
            oilSeekBar.setVisibility(VISIBLE);
            mode="oil";
            TrackerHolder.EventTracker.getInstance().
                    logEvent(context,"edit_btn_blur");
            applyOil();
        }

    }

    /**
     * Logs the same event name as selectBlur.
     */
    private void selectRadial() {
        if (sourceBitmap!=null){
            resetTabs();
            btnRadial.setImageResource(R.drawable.icon_radial_selected);
            tvRadial.setTextColor(getResources().getColor(R.color.line_pink));
            radialSeekBar.setVisibility(VISIBLE);
            mode="radial";
            TrackerHolder.EventTracker.getInstance().
                    logEvent(context,"edit_btn_blur");
            applyRadial();
        }

    }

    /**
     * Puts every background tab back to its unselected icon and text color and hides all bars and
     * the palette; colorList is null until setImage runs. The square tab is not touched.
     */
    private void resetTabs() {
        btnMosaic.setImageResource(R.drawable.icon_mosaic_light);
        btnBlur.setImageResource(R.drawable.icon_blur_light);
        btnMotion.setImageResource(R.drawable.icon_motion_default);
        btnOil.setImageResource(R.drawable.icon_particle_default);
        btnRadial.setImageResource(R.drawable.icon_radial_default);
        btnColor.setImageResource(R.drawable.icon_color_default);
        blurSeekBar.setVisibility(GONE);
        mosaicSeekBar.setVisibility(GONE);
        motionSeekBar.setVisibility(GONE);
        oilSeekBar.setVisibility(GONE);
        radialSeekBar.setVisibility(GONE);
        if (colorList!=null){
            colorList.setVisibility(GONE);
        }
        tvBlur.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvMotion.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvOil.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvRadial.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvMosaic.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvColor.setTextColor(getResources().getColor(R.color.setting_text_color));
    }

    /**
     * Shows only the palette and builds nothing; the background changes when a color is picked in
     * colorCallback.
     */
    private void selectColor() {
        resetTabs();
        mode="color";
        btnColor.setImageResource(R.drawable.icon_color_selected);
        tvColor.setTextColor(getResources().getColor(R.color.line_pink));
        if (colorList!=null){
            colorList.setVisibility(VISIBLE);
        }
    }

    /**
     * Renders and writes the square image. If a file already exists at the path, nothing is
     * written and onSaved is not called.
     */
    public void saveToGallery(String displayName) {
        int size=Math.max(imageWidth, imageHeight);
        Bitmap finalBitmap=Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
        // For a 4000x3000 photo in a frame 1080 wide, size is 4000 and the scale is 3.7037, so the
        // drawn frame fills the 4000x4000 bitmap.
        float scaleRatio=(float) size/(float) previewFrame.getMeasuredWidth();
        Matrix matrix=new Matrix();
        matrix.setScale(scaleRatio,scaleRatio);
        Canvas canvas=new Canvas(finalBitmap);
        canvas.setMatrix(matrix);
        previewFrame.draw(canvas);
        String filePath=CameraUtils.getStoragePath(context)+displayName;
        int saveOk=0;
        File file=new File(filePath);
        if (!file.exists()) {
            OutputStream stream=null;
            try {
                stream=ImageProcessor.openOutputStream(context, filePath);
                // JPEG at quality 100; stream errors are caught by type and logged, leaving saveOk
                // at 0.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                MediaScanNotifier notifier=new MediaScanNotifier(context, filePath);
                saveOk=1;
            } catch(FileNotFoundException e) {
                TrackerHolder.EventTracker.getInstance().logException(context,e);
            } catch(IOException e) {
                TrackerHolder.EventTracker.getInstance().logException(context,e);
            } catch(IllegalArgumentException e) {
                TrackerHolder.EventTracker.getInstance().logException(context,e);
            } finally {
                if (stream!=null) {
                    try {
                        stream.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Re-enabled whatever the outcome, so the control becomes usable again.
        findViewById(R.id.iv_right1).setEnabled(true);
        if (saveOk==1) {
            // On success the bitmap is handed to CameraUtils.cachedBitmap and is not recycled
            // here.
            CameraUtils.cachedBitmap=finalBitmap;
            listener.onSaved();
        }
    }

    /**
     * Same rendering as saveToGallery but nothing is written to disk; returns null when the bitmap
     * cannot be allocated. The caller owns the result, and the preview image is cleared
     * afterwards.
     */
    public Bitmap getBitmap() {
        int size=Math.max(imageWidth, imageHeight);
        Bitmap finalBitmap=null;
        try {
            finalBitmap=Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch(OutOfMemoryError e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            System.gc();
            return null;
        }
        float scaleRatio=(float) size/(float) previewFrame.getMeasuredWidth();
        Matrix matrix=new Matrix();
        matrix.setScale(scaleRatio,scaleRatio);
        if (finalBitmap!=null  && !finalBitmap.isRecycled()){
            Canvas canvas=new Canvas(finalBitmap);
            canvas.setMatrix(matrix);
            previewFrame.draw(canvas);
        }
        previewImage.setImageDrawable(null);
        return finalBitmap;
    }

    public void setSquareViewListener(SquareViewListener listener) {
        this.listener=listener;

    }

    /**
     * A strength is applied when a bar is released, through onProgressFinished. While a bar is
     * being dragged, only the blur bar reacts, and only when it reaches 0, so the blur disappears
     * at once.
     */
    BubbleSeekBar.OnProgressChangedListener progressListener=new BubbleSeekBar.OnProgressChangedListenerAdapter() {
        @Override
        public void onProgressFinished(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            switch (bubbleSeekBar.getId()){
                case R.id.seekBar_blur:
                    // Blur is the only strength scaled to a fraction: progress 45 gives 0.45 and a
                    // radius of 24; the other bars pass their raw value.
                    blurAmount=blurSeekBar.getProgress()/100.0f;
                    applyBlur();
                    break;
                case R.id.seekBar_mosaic:
                    mosaicAmount=mosaicSeekBar.getProgress();
                    applyMosaic();
                    break;
                case R.id.seekBar_motion:
                    motionAmount=motionSeekBar.getProgress();
                    applyMotion();
                    break;
                case R.id.seekBar_oil:
                    oilAmount=oilSeekBar.getProgress();
                    applyOil();
                    break;
                case R.id.seekBar_radial:
                    radialAmount=radialSeekBar.getProgress();
                    applyRadial();
                    break;
            }
        }

        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            switch (bubbleSeekBar.getId()){
                case R.id.seekBar_blur:
                    if (progress==0){
                        blurAmount=progress/100.0f;
                        applyBlur();
                    }
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()){
                case R.id.seekBar_blur:
                    if (progress==0){
                        blurAmount=progress/100.0f;
                        applyBlur();
                    }
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()){
                case R.id.seekBar_blur:
                    blurAmount=seekBar.getProgress()/100.0f;
                    applyBlur();
                    break;
                case R.id.seekBar_mosaic:
                    mosaicAmount=seekBar.getProgress();
                    applyMosaic();
                    break;
                case R.id.seekBar_motion:
                    motionAmount=seekBar.getProgress();
                    applyMotion();
                    break;
                case R.id.seekBar_oil:
                    oilAmount=seekBar.getProgress();
                    applyOil();
                    break;
                case R.id.seekBar_radial:
                    radialAmount=seekBar.getProgress();
                    applyRadial();
                    break;
            }
        }
    };

    /**
     * onSave fires when save is tapped, onSaved after saveToGallery writes the file, and onDiscard
     * after discard has released resources.
     */
    public interface SquareViewListener {
        void onSave();
        void onSaved();
        void onDiscard();
    }
}
