package com.zalvilor.android.store.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;

/**
 * Footer of a paged list: a spinner while the next page loads, else a line saying the load failed or
 * that there is nothing more.
 */
public class LoadMoreView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(progressBar);
        addView(textView);
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(R.string.load_more_loading);
    }

    public void showError() {
        progressBar.setVisibility(View.GONE);
        textView.setText(R.string.load_more_error);
    }

    public void showComplete() {
        progressBar.setVisibility(View.GONE);
        textView.setText(R.string.load_more_complete);
    }
}
