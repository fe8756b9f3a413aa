/*
 * Web view client for WebActivity that logs page starts and finishes, answers certificate errors
 * with a dialog, and keeps navigation inside the web view except for mailto links, which are
 * handed to an email app.
 */
package com.ralsadex.account.sdk.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsadex.account.sdk.Logger;

final class WebPageClient extends WebViewClient
{
  final WebActivity activity;

  WebPageClient(WebActivity webActivity)
  {
    activity = webActivity;
  }

  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    Logger.debug("WebActivity", "onPageFinished url = %s", new Object[] { url });
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);

    Logger.debug("WebActivity", "onPageStarted url = %s", new Object[] { url });
  }

  /**
   * Both dialog buttons are wired to SslCancelListener, so either choice cancels the load.
   */
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    Log.i("onReceivedSslError", "onReceivedSslError");

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    final SslErrorHandler final_handler = handler;
    builder.setMessage("Security certificate validation failed, the page cannot be loaded.");
    builder.setPositiveButton("OK", new SslCancelListener(this, final_handler));

    builder.setNegativeButton("cancel", new SslCancelListener(this, final_handler));

    builder.create().show();
  }

  /**
   * Returning true means the WebView never navigates by itself: other URLs are loaded again
   * through loadUrl, and a mailto URL opens a SENDTO intent whose failure, such as no app handling
   * it, is only logged.
   */
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Log.i("URL", url);
    if (url.startsWith("mailto:"))
    {
      Uri uri = Uri.parse(url);
      Intent i = new Intent("android.intent.action.SENDTO", uri);
      try
      {
        activity.startActivity(i);
      } catch (RuntimeException e) {
        Logger.error("WebActivity", e);
      } catch (Exception e) {
        Logger.error("WebActivity", e);
      }
    }
    else
    {
      view.loadUrl(url);
    }
    return true;
  }
}
