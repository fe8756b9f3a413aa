/*
 * Lets the user draw over the edit activity's current bitmap and then either drop the strokes or
 * write the drawn result back. A DoodleView is laid over the preview and holds the strokes.
 * initView binds the controls and paints the chosen-color swatch. initData fetches the bitmap,
 * attaches the overlay, loads the palette and wires the size, eraser and clear buttons. onClick
 * routes every button, and both exits (close and confirm) end in closeEditor, which removes this
 * fragment and the overlay from the activity.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.ColorAdapter;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.view.DoodleView;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.util.HashMap;

public class GraffitiFragment extends BaseFragment
{
    /**
     * Bitmap taken from the activity in initData and handed to the doodle view; set to null once
     * the drawing has been saved.
     */
    private Bitmap originBitmap = null;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    /**
     * Palette read from a resource array in initData; the index the color adapter reports is
     * looked up here.
     */
    private int[] colors = null;
    private ColorAdapter colorAdapter = null;
    private ImageView chosenColorView;
    private ImageView eraserView;
    private ImageView closeView;
    private ImageView confirmView;
    private TextView eraserLabel;
    private ImageView sizeView1;
    private ImageView sizeView2;
    private ImageView sizeView3;
    private ImageView sizeView4;
    private ImageView sizeView5;
    private RecyclerView colorRecyclerView;
    private DoodleView doodleView;
    private BaseEditActivity editActivity = null;
    /**
     * Last color passed to applyBrushColor, stored as the decimal string of its ARGB int and sent
     * again by reportDrawType on confirm.
     */
    private String colorValue = "";
    /**
     * Set on the first confirm tap so that later taps neither save nor report a second time.
     */
    private boolean applied = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.activity_graffiti);
    }

    @Override
    protected void initView() {
        super.initView();
        chosenColorView = (ImageView) mContentView.findViewById(R.id.iv_choosed_color);
        sizeView1 = (ImageView) mContentView.findViewById(R.id.iv_size1);
        sizeView2 = (ImageView) mContentView.findViewById(R.id.iv_size2);
        sizeView3 = (ImageView) mContentView.findViewById(R.id.iv_size3);
        sizeView4 = (ImageView) mContentView.findViewById(R.id.iv_size4);
        sizeView5 = (ImageView) mContentView.findViewById(R.id.iv_size5);
        colorRecyclerView = (RecyclerView) mContentView.findViewById(R.id.rcy_color);
        // Must run after chosenColorView is bound, because it replaces that view's background.
        applyBrushColor(getResources().getColor(R.color.text_pink));
        eraserView = (ImageView) mContentView.findViewById(R.id.eraser);
        closeView = (ImageView) mContentView.findViewById(R.id.iv_close);
        confirmView = (ImageView) mContentView.findViewById(R.id.iv_certen);
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        eraserLabel = (TextView) mContentView.findViewById(R.id.tv_eraser);
    }

    /**
     * Replaces the swatch background with a drawable that paints a filled circle in brushColor
     * with a thin border ring, then logs the color and records it in colorValue. Opaque red,
     * 0xFFFF0000, is stored as "-65536". Every call logs an event, including the first one from
     * initView.
     */
    private void applyBrushColor(final int brushColor) {
        // Filled circle in the chosen color, outlined by a thin border ring
        chosenColorView.setBackgroundDrawable(new ColorDrawable() {
            // One Paint is shared by both circles; draw switches its style and color before each
            // circle.
            Paint paint = new Paint();
            int borderColor;

            @Override
            protected void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);
                paint.setAntiAlias(true);
                // The border is 0.6 dp, converted to pixels for the current screen density.
                paint.setStrokeWidth(CameraUtils.dipToPx(getContext(), 0.6f));
                paint.setColor(brushColor);
                borderColor = getResources().getColor(R.color.color_doodle_color_border);
            }

            @Override
            public void draw(Canvas canvas) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(brushColor);
                // The radius is half the bounds width, so the circle fills a square view: 40 px
                // wide bounds give a radius of 20.
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), getBounds().width() / 2, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(borderColor);
                // The ring is drawn one stroke width inside the fill edge, so a 2 px stroke on 40
                // px bounds gives a ring of radius 18.
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), getBounds().width() / 2 - paint.getStrokeWidth(), paint);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("st_editpage_draw_type_color", String.valueOf(brushColor));
        EventTracker.getInstance().trackEvent(mContext, "st_editpage_draw_type", params);
        colorValue = String.valueOf(brushColor);
    }

    @Override
    protected void initData() {
        super.initData();
        // The host activity must be a BaseEditActivity, or this cast throws.
        editActivity = (BaseEditActivity) mContext;
        // Created before the bitmap check, so doodleView is not null when closeEditor runs after
        // an early return.
        doodleView = new DoodleView(mContext);
        originBitmap = editActivity.getCurrentBitmap();

        // After this early return the palette, size, eraser and clear buttons stay unwired; only
        // close and confirm, wired in initView, still respond.
        if (originBitmap == null || originBitmap.isRecycled()) {
            return;
        }
        if (editActivity != null) {
            editActivity.addPreContextView(doodleView);
        }
        doodleView.setOriginBitmap(originBitmap);
        doodleView.setColorAlpha(255);
        bitmapWidth = originBitmap.getWidth();
        bitmapHeight = originBitmap.getHeight();

        // An entry that is not a color reads as 0. The array must hold at least one color, because
        // colors[0] is read below.
        TypedArray typedArray = getContext().getResources().obtainTypedArray(R.array.graffiti_colors2);
        colors = new int[typedArray.length()];
        for (int x = 0; x < typedArray.length(); x++) {
            int color = typedArray.getColor(x, 0);
            colors[x] = color;
        }
        // The TypedArray has to be recycled once its values are copied out.
        typedArray.recycle();
        doodleView.setColor(colors[0]);
        colorAdapter = new ColorAdapter(mContext, colors);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(layoutManager);
        colorRecyclerView.setAdapter(colorAdapter);
        // Picking a color also leaves eraser mode and returns the eraser icon and label to their
        // idle look.
        colorAdapter.setOnColorSelectListener(new ColorAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int index) {
                colorAdapter.setSelectedIndex(index);
                int color = colors[index];
                doodleView.setColor(color);
                applyBrushColor(color);
                doodleView.setEraserMode(false);
                eraserView.setImageResource(R.drawable.eraser);
                eraserLabel.setTextColor(getResources().getColor(R.color.shareTextColor));
            }
        });

        // Starting width is 3 dp, the same as the first size button.
        doodleView.setBrushSize(CameraUtils.dipToPx(mContext, 3.0f));
        sizeView1.setOnClickListener(this);
        sizeView2.setOnClickListener(this);
        sizeView3.setOnClickListener(this);
        sizeView4.setOnClickListener(this);
        sizeView5.setOnClickListener(this);
        eraserView.setOnClickListener(this);
        mContentView.findViewById(R.id.iv_clear).setOnClickListener(this);
    }

    /**
     * Logs the last chosen color under the confirm event, which has a different name from the one
     * applyBrushColor sends.
     */
    private void reportDrawType()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("st_editpage_draw_type_color", colorValue);
        EventTracker.getInstance().trackEvent(mContext, "st_photo_edit_draw_type", params);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_close:
                // Asks the activity to refresh its preview, then closes without applying any
                // strokes.
                editActivity.refreshPreview();
                closeEditor();
                break;
            case R.id.iv_certen:
                if(!applied){
                    applied = true;
                    reportDrawType();
                    saveDoodle();
                }
                break;
            case R.id.iv_size1:
                // Each size button clears all five highlights and then marks itself. The widths
                // are 3, 5, 7, 10 and 14 dp.
                resetSizeIcons();
                sizeView1.setImageResource(R.drawable.icon_storke0_selected);
                doodleView.setBrushSize(CameraUtils.dipToPx(mContext, 3.0f));

                break;
            case R.id.iv_size2:
                resetSizeIcons();
                sizeView2.setImageResource(R.drawable.icon_storke1_selected);
                doodleView.setBrushSize(CameraUtils.dipToPx(mContext, 5.0f));
                break;
            case R.id.iv_size3:
                resetSizeIcons();
                sizeView3.setImageResource(R.drawable.icon_storke2_selected);
                doodleView.setBrushSize(CameraUtils.dipToPx(mContext, 7.0f));
                break;
            case R.id.iv_size4:
                resetSizeIcons();
                sizeView4.setImageResource(R.drawable.icon_storke3_selected);
                doodleView.setBrushSize(CameraUtils.dipToPx(mContext, 10.0f));
                break;
            case R.id.iv_size5:
                resetSizeIcons();
                sizeView5.setImageResource(R.drawable.icon_storke4_selected);
                doodleView.setBrushSize(CameraUtils.dipToPx(mContext, 14.0f));
                break;
            case R.id.iv_clear:
                // The button spins while the doodle view drops all its strokes.
                playClearAnimation();
                doodleView.clearDrawing();
                break;
            case R.id.eraser:
                // Toggles eraser mode, then styles the icon and label from the new state.
                doodleView.setEraserMode(!doodleView.isEraserMode());
                if (doodleView.isEraserMode()) {
                    eraserView.setImageResource(R.drawable.eraser_select);
                    eraserLabel.setTextColor(getResources().getColor(R.color.beauty_selected));
                } else {
                    eraserView.setImageResource(R.drawable.eraser);
                    eraserLabel.setTextColor(getResources().getColor(R.color.shareTextColor));
                }
                break;
        }
    }

    /**
     * Spins the clear button one full turn in 500 ms around its own center. The button stays
     * disabled until the turn ends, so taps during the spin are ignored.
     */
    private void playClearAnimation() {
        mContentView.findViewById(R.id.iv_clear).setEnabled(false);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContentView.findViewById(R.id.iv_clear).setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.findViewById(R.id.iv_clear).startAnimation(rotateAnimation);
    }

    private void resetSizeIcons() {
        sizeView1.setImageResource(R.drawable.icon_storke0_unselected);
        sizeView2.setImageResource(R.drawable.icon_storke1_unselected);
        sizeView3.setImageResource(R.drawable.icon_storke2_unselected);
        sizeView4.setImageResource(R.drawable.icon_storke3_unselected);
        sizeView5.setImageResource(R.drawable.icon_storke4_unselected);
    }

    /**
     * Copies the rendered drawing into a mutable RGB_565 bitmap, which has no alpha channel, and
     * hands it to the activity. Any Throwable, including running out of memory, is caught: it
     * triggers a GC request and a debug log. The editor closes whether or not the save succeeded.
     */
    private void saveDoodle() {
        try {
            Bitmap newBitmap = doodleView.getRenderedBitmap().copy(Bitmap.Config.RGB_565,true);
            if (newBitmap != null && !newBitmap.isRecycled()) {
                editActivity.applyBitmap(newBitmap, true);
            }
        } catch (Throwable tr) {
            System.gc();
            if(NLog.isDebug()){
                NLog.printStackTrace(tr);
            }
        }
        originBitmap = null;
        closeEditor();
    }

    /**
     * Detaches this fragment and the doodle overlay from the activity. Any exception is swallowed
     * and only printed in debug builds.
     */
    private void closeEditor() {
        try {
            if(editActivity != null){
                editActivity.removeModeFragment(this);
                editActivity.removePreContextView(doodleView);
            }
        } catch (Exception e){
            if(NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        }

    }
}
