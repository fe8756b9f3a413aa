package com.ralsadex.account.sdk.activity;

final class UserAgentRunnable
  implements Runnable
{
  final WebActivity.JSInterface jsInterface;
  final String userAgent;

  UserAgentRunnable(WebActivity.JSInterface owningInterface, String agent)
  {
    jsInterface = owningInterface;
    userAgent = agent;
  }

  public void run()
  {
    if (jsInterface.owner.webView != null)
      jsInterface.owner.webView.getSettings().setUserAgentString(userAgent);
  }
}
