package com.zalvilor.android.cameralib.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.R;

/**
 * Drives a screen's title bar (layout title_bar, root id toolbar): a left button, the title and a right button.
 */
public class TitleBar {

    private final Context mContext;
    private final View mRoot;
    private final ImageView mLeftButton;
    private final TextView mTitleView;
    private final ImageView mRightButton;

    public TitleBar(Context context, View root) {
        mContext = context;
        mRoot = root;
        mLeftButton = (ImageView) root.findViewById(R.id.iv_title_left);
        mTitleView = (TextView) root.findViewById(R.id.tv_title_bar);
        mRightButton = (ImageView) root.findViewById(R.id.iv_title_right);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(int titleRes) {
        mTitleView.setText(titleRes);
    }

    public void setTitle(String title, int colorRes) {
        mTitleView.setText(title);
        mTitleView.setTextColor(mContext.getResources().getColor(colorRes));
    }

    public void setLeftButton(View.OnClickListener listener, int iconRes) {
        setButton(mLeftButton, listener, iconRes);
    }

    public void setRightButton(View.OnClickListener listener, int iconRes) {
        setButton(mRightButton, listener, iconRes);
    }

    private void setButton(ImageView button, View.OnClickListener listener, int iconRes) {
        button.setImageResource(iconRes);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void setBackgroundColor(int colorRes) {
        mRoot.setBackgroundColor(mContext.getResources().getColor(colorRes));
    }

    // the names the callers use for the same acts

    public void setNavigationButton(View.OnClickListener listener, int iconRes) {
        setLeftButton(listener, iconRes);
    }

    public void setBackButton(View.OnClickListener listener, int iconRes) {
        setLeftButton(listener, iconRes);
    }

    public void setBackgroundColorRes(int colorRes) {
        setBackgroundColor(colorRes);
    }
}
