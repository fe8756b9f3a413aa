/*
 * Holds text labels stacked over a view and lets the user select, drag, delete and double-tap-edit
 * them. Every touch on the container goes through a GestureDetector. onDown picks the label under
 * the finger with findSnapWordAt. A tap shows that label's delete icon and hides the previous one,
 * and a drag moves it vertically, kept inside the view. Tapping the icon opens a confirm dialog,
 * and confirming removes the label and notifies the remove listener. drawSnapWords paints every
 * label onto a given canvas from its layout margins. release nulls the context that addSnapWord
 * and drawSnapWords read.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.hicamera.R;
import com.ralsadex.framework.log.NLog;

/**
 * 快拍标签 view
 */
public class SnapWordsView extends RelativeLayout {

    /**
     * 60dp in pixels, used both as each label's height and as the drag limit.
     */
    private int snapWordHeight;
    /**
     * Only the most recently added label is tracked, so release reaches only that one directly.
     */
    private SnapWordView latestSnapWord;
    private Context context;
    private GestureDetector gestureDetector;
    private OnSnapWordEditListener editListener;
    private GestureListener gestureListener;
    private OnSnapRemoveListener removeSnapListener;

    public SnapWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // Field initialisers run before the constructor body, so touchListener is already set
        // here.
        setOnTouchListener(touchListener);
        snapWordHeight = CameraUtils.dipToPx(context, 60.0f);
    }

    /**
     * Returning true consumes the down, so the detector receives the rest of the gesture; children
     * that do not consume a touch let it fall through to here.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Each label spans the full width and starts vertically centred: a 1000px view with 180px
     * labels gives topMargin 410. Before layout, getHeight() is 0 and the margin is negative. Any
     * failure is swallowed and no label is added.
     */
    public void addSnapWord(CharSequence text) {
        try {
            latestSnapWord = new SnapWordView(context);
            // The edit listener is copied at creation, so a later setOnEditSnapWordListener does
            // not reach labels that already exist.
            latestSnapWord.setOnEditListener(editListener);
            latestSnapWord.getTextView().setText(text);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, snapWordHeight);
            params.topMargin = (getHeight() - snapWordHeight) / 2;
            addView(latestSnapWord, params);
        } catch (Throwable e) {

        }
    }

    public void release() {
        context = null;
        if (null != gestureListener) {
            // reset releases the last and current labels and drops the dialog before the listener
            // is discarded.
            gestureListener.reset();
            gestureListener = null;
        }
        if (null != latestSnapWord) {
            latestSnapWord.setOnEditListener(null);
            latestSnapWord.release();
        }
        editListener = null;
        setOnTouchListener(null);
        touchListener = null;
        // The detector registered the SimpleOnGestureListener as its double-tap listener too, so
        // that link is cleared here.
        gestureDetector.setOnDoubleTapListener(null);
        gestureDetector = null;
    }

    /**
     * Keeps selection state across gestures: currentSnapWord is the label under the latest down,
     * lastSnapWord the one before it.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private SnapWordView lastSnapWord;
        private SnapWordView currentSnapWord;
        /**
         * Shared by the delete icon and both dialog buttons and told apart by view id; any id
         * other than the two buttons, such as the icon's, opens the dialog.
         */
        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cofirm://确认,删除
                        // Removes the label selected by the latest down that reached the detector;
                        // the clickable icon consumes its own touch, so it does not change that
                        // selection.
                        removeView(currentSnapWord);
                        if(null != removeSnapListener)
                        {
                            removeSnapListener.onRemove();
                        }
                        // Clearing the field lets the next icon tap build a fresh dialog, since
                        // showConfirmDialog acts only while the field is null.
                        confirmDialog.dismiss();
                        confirmDialog = null;
                        invalidate();
                        break;
                    case R.id.tv_later:
                        confirmDialog.dismiss();
                        confirmDialog = null;
                        break;
                    default:
                        showConfirmDialog();
                        break;
                }
            }
        };


        @Override
        public void onLongPress(MotionEvent e) {
            //do nothing
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Runs on every down, including one on empty space, which sets currentSnapWord to
            // null.
            lastSnapWord = currentSnapWord;
            currentSnapWord = findSnapWordAt(e.getX(), e.getY());
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (null != lastSnapWord) {
                lastSnapWord.hide();
            }
            if (null != currentSnapWord) {
                currentSnapWord.show();
                currentSnapWord.getImageView().setOnClickListener(clickListener);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1,
                                MotionEvent e2,
                                float distanceX,
                                float distanceY) {
            if (null != currentSnapWord) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentSnapWord.getLayoutParams();
                // distanceY is the previous y minus the new y, so dragging 30px down gives -30 and
                // moves the label 30px down.
                params.topMargin = (int) (params.topMargin - distanceY);
                if (params.topMargin < 0) {
                    params.topMargin = 0;
                }
                // Keeps the label fully inside the view: with a height of 1000 and labels of 180
                // the margin stays within 0 to 820.
                if (params.topMargin > getHeight() - snapWordHeight) {
                    params.topMargin = getHeight() - snapWordHeight;
                }
                currentSnapWord.setLayoutParams(params);
                invalidate();
            }
            return false;
        }

        /**
         * Clears the icon's click listener before releasing, so a released label cannot open the
         * dialog.
         */
        public void reset() {
            if (null != lastSnapWord) {
                lastSnapWord.release();
                lastSnapWord = null;
            }
            if (null != currentSnapWord) {
                ImageView imageView = currentSnapWord.getImageView();
                if (null != imageView) {
                    imageView.setOnClickListener(null);
                }
                currentSnapWord.release();
                currentSnapWord = null;
            }
            if (null != confirmDialog) {
                confirmDialog.release();
                confirmDialog = null;
            }
            clickListener = null;
        }

        CommonDialog confirmDialog;

        /**
         * 删除面板
         */
        protected void showConfirmDialog() {
            if (null == confirmDialog) {
                confirmDialog = new CommonDialog(context);

                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setContent(context.getString(R.string.dialog_remove_snapword_content));
                confirmDialog.setTitleVisibility(View.GONE);

                confirmDialog.setPositiveButton(context.getString(R.string.confirm),
                        clickListener);
                confirmDialog.setNegativeButton(context.getString(R.string.cancel),
                        clickListener);

                try {
                    confirmDialog.show();
                } catch (Exception e) {
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * Uses layout margins rather than the current view position and widens each box by 10dp on the
     * right and bottom only. Example: top 400, height 180 and 30px slack accept y from 400 to 610.
     * The first child in index order wins where labels overlap.
     */
    public SnapWordView findSnapWordAt(float x, float y) {
        int redundant = CameraUtils.dipToPx(getContext(), 10.f);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof SnapWordView) {
                SnapWordView snapWordView = (SnapWordView) view;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) snapWordView.getLayoutParams();
                RectF rect = new RectF(params.leftMargin,
                        params.topMargin,
                        params.leftMargin + snapWordView.getWidth() + redundant,
                        params.topMargin + snapWordView.getHeight() + redundant);
                if (rect.contains(x,
                        y)) {
                    return snapWordView;
                }
            }
        }
        return null;
    }


    /**
     * Paints in this view's coordinates from each label's margins, so the canvas should match this
     * view's size.
     */
    public void drawSnapWords(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setAntiAlias(true);
        paint.setTextSize(CameraUtils.spToPx(context, 16.0f));
        paint.setTextAlign(Paint.Align.CENTER);

        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(context.getResources().getColor(R.color.snap_words_background));
        bgPaint.setAntiAlias(true);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof SnapWordView) {
                SnapWordView snapWordView = (SnapWordView) view;
                TextView textView = snapWordView.getTextView();
                RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) snapWordView.getLayoutParams();
                float[] rectPos = new float[]{viewParams.leftMargin, viewParams.topMargin, viewParams.leftMargin + view.getWidth(), viewParams
                        .topMargin + view.getHeight()};
                Rect rect = new Rect((int) rectPos[0], (int) rectPos[1], (int) rectPos[2], (int) rectPos[3]);
                canvas.drawRect(rect, bgPaint);
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // Centres the text box vertically: with top 400, height 180, font top -40 and
                // bottom 10, (180-40-10)/2 = 65 and the baseline is 400+65+40 = 505.
                int baseline = rect.top + (rect.height() + fontMetrics.top - fontMetrics.bottom) / 2 - fontMetrics.top;

                String mText = textView.getText() + "";
                float pixels = paint.measureText(mText);
                // Text narrower than the canvas is centred on the label; wider text starts at the
                // label's left edge.
                if (pixels < canvas.getWidth()) {
                    canvas.drawText(mText, rect.centerX(), baseline, paint);
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(mText, rect.left, baseline, paint);
                }
            }
        }
    }

    /**
     * 删除标签监听接口
     */
    public interface OnSnapRemoveListener
    {
        /**
         * Called after a confirmed removal, before the dialog is dismissed.
         */
        void onRemove();
    }

    public OnSnapRemoveListener getRemoveSnapListener()
    {
        return removeSnapListener;
    }

    public void setRemoveSnapListener(OnSnapRemoveListener removeSnapListener) {
        this.removeSnapListener = removeSnapListener;
    }

    /**
     * Only labels added after this call receive the new listener.
     */
    public void setOnEditSnapWordListener(OnSnapWordEditListener editListener) {
        this.editListener = editListener;
    }

    public interface OnSnapWordEditListener {
        /**
         * Receives the double-tapped label's TextView.
         */
        void onEdit(TextView clickView);
    }


}
