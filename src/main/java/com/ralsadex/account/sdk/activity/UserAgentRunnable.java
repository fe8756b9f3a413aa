/*
 * Sets the activity's web view user agent string when run, doing nothing if that webView is null.
 */
package com.ralsadex.account.sdk.activity;

final class UserAgentRunnable
  implements Runnable
{
  final JSInterface jsInterface;
  final String userAgent;

  UserAgentRunnable(JSInterface owningInterface, String agent)
  {
    jsInterface = owningInterface;
    userAgent = agent;
  }

  public void run()
  {
    if (jsInterface.webActivity.webView != null)
      jsInterface.webActivity.webView.getSettings().setUserAgentString(userAgent);
  }
}
