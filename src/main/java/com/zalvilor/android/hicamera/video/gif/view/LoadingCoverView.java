/*
 * Cover that inflates loading_cover_content into itself; showLoading() then swaps the main icon
 * for a progress bar.
 */
package com.zalvilor.android.hicamera.video.gif.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;

public class LoadingCoverView extends RelativeLayout {

    private ImageView mainIcon;
    private TextView textView;
    private ProgressBar progressBar;

    public LoadingCoverView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor routes here, so both child views are looked up however the view is
     * created. showLoading() relies on both ids existing in the layout.
     */
    private void initView(Context context) {
        inflate(context, R.layout.loading_cover_content, this);

        mainIcon = (ImageView) findViewById(R.id.main_icon);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the icon's place in the layout while the progress bar
        // shows.
        mainIcon.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }
}
