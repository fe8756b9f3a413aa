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
    WebActivity.access$3400(activity);
    WebActivity.access$3500(activity);
  }
}
