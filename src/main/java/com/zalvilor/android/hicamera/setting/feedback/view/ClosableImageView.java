/*
 * A frame that shows one picture with a small close icon over its top-right corner. When the icon
 * is tapped, the frame blanks and hides itself and reports to a listener. Both constructors build
 * the two child views the same way. The listener comes from the context if it implements the
 * callback, and setImageClosedListener can replace it. imageUri is set only by the Uri
 * constructor, so frames inflated from XML hold null.
 */
package com.zalvilor.android.hicamera.setting.feedback.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.ResourceUtils;

/**
 * @title 添加图片的展示视图
 * @description 本届主要实现对于添加展示图片的UI
 */
public class ClosableImageView extends FrameLayout implements View.OnClickListener {


    public interface OnImageClosedListener {
        void onImageClosed(ClosableImageView imgContainer);
    }

    public Uri imageUri;
    private ImageView contentView;
    private ImageView closeIconView;
    private OnImageClosedListener closeListener;

    public ClosableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        attachCloseListener(context);
    }

    public ClosableImageView(Context context, Uri uri) {
        super(context);
        imageUri = uri;
        initViews();
        attachCloseListener(context);
    }

    private void initViews() {
        // The picture is contentSize square and inset by margin on every side, and the icon is
        // 2×margin square and pinned to the frame's top-right. With margin 8 px and a frame that
        // wraps its children, the icon spans 16 px while the picture starts at 8 px, so the icon
        // overlaps the picture's corner by 8×8 px.
        int contentSize = ResourceUtils.getDimensionPixelOffset(R.dimen.main_feedback_add_picture_iv_height);
        int margin = ResourceUtils.getDimensionPixelOffset(R.dimen.main_feedback_add_pic_padding);
        int totalMargin = margin * 2;
        contentView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(contentSize, contentSize);
        params.setMargins(margin, margin, margin, margin);
        contentView.setLayoutParams(params);
        contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        closeIconView = new ImageView(getContext());
        closeIconView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.main_sk_feedback_close_picture));
        LayoutParams closeParams = new LayoutParams(totalMargin, totalMargin, Gravity.TOP | Gravity.RIGHT);
        closeIconView.setLayoutParams(closeParams);
        closeIconView.setClickable(true);
        closeIconView.setOnClickListener(this);

        // Adding the icon last makes the FrameLayout draw it above the picture.
        addView(contentView);
        addView(closeIconView);
    }

    private void attachCloseListener(Context context) {
        if (context instanceof OnImageClosedListener) {
            closeListener = (OnImageClosedListener) context;
        }
    }

    public void setImageBackground(Drawable drawable) {
        contentView.setImageDrawable(drawable);
    }

    public ImageView getImageView() {
        return contentView;
    }

    public void dismiss() {
        contentView.setImageDrawable(null);
        closeIconView.setImageDrawable(null);
        // GONE rather than INVISIBLE, so the hidden frame no longer takes space in its parent's
        // layout.
        setVisibility(View.GONE);
        if (closeListener != null) {
            closeListener.onImageClosed(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setImageClosedListener(OnImageClosedListener closeListener) {
        this.closeListener = closeListener;
    }

}
