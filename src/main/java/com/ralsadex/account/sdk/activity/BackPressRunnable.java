/*
 * Runnable posted to the UI thread that runs the target activity's back-press handling.
 */
package com.ralsadex.account.sdk.activity;

import android.app.Activity;

final class BackPressRunnable
  implements Runnable
{
  final ActivityUtils owner;
  final Activity activity;

  BackPressRunnable(ActivityUtils utils, Activity target)
  {
    owner = utils;
    activity = target;
  }

  public void run()
  {
    activity.onBackPressed();
  }
}
