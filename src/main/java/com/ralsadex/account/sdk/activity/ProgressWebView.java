/*
 * WebView with a thin horizontal progress bar laid over its top edge, driven by the
 * WebChromeHandler set in the constructor.
 */
package com.ralsadex.account.sdk.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public final class ProgressWebView extends WebView
{
  ProgressBar progressBar;

  public ProgressWebView(Context context)
  {
		super(context);

		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// Height is 2dp rounded to pixels, e.g. at density 3.0 it is (int)(0.5 + 6.0) = 6 px; x
		// and y start at 0.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (0.5f + 2.0f * context.getResources().getDisplayMetrics().density), 0, 0);
    progressBar.setLayoutParams(lp);
		progressBar.setBackgroundColor(0xffffffff);
		addView(progressBar);
    setWebChromeClient(new WebChromeHandler(this));
  }

  /**
   * Moves the bar to the current scroll offset so it stays pinned to the visible top of the page
   * while scrolling.
   */
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
    if ((lp instanceof AbsoluteLayout.LayoutParams)) {
      AbsoluteLayout.LayoutParams albp = (AbsoluteLayout.LayoutParams)lp;
      albp.x = l;
      albp.y = t;
      progressBar.setLayoutParams(albp);
    }
    super.onScrollChanged(l, t, oldl, oldt);
  }
}
