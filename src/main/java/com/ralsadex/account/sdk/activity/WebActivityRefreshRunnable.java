/*
 * Runnable that first clears the WebActivity's web view and then calls its finishNow method.
 */
package com.ralsadex.account.sdk.activity;

final class WebActivityRefreshRunnable
  implements Runnable
{
  final WebActivity activity;

  WebActivityRefreshRunnable(WebActivity webActivity)
  {
    activity = webActivity;
  }

  public void run()
  {
    activity.clearWebView();
    activity.finishNow();
  }
}
