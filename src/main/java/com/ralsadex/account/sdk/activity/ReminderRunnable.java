/*
 * Calls the page's reminderUser with the callback's url, "&from=" and from value, e.g. url "a?x=1"
 * and from "b" give reminderUser('a?x=1&from=b').
 */
package com.ralsadex.account.sdk.activity;

import com.ralsadex.account.sdk.Logger;

final class ReminderRunnable
  implements Runnable
{
  final WebActivityCustomTabCallback callback;

  ReminderRunnable(WebActivityCustomTabCallback tabCallback)
  {
    callback = tabCallback;
  }

  public void run()
  {
    Logger.warn("reminderUser", "javascript:reminderUser('" + callback.url + "&from=" + callback.from + "')");
    callback.activity.webView.loadUrl("javascript:reminderUser('" + callback.url + "&from=" + callback.from + "')");
  }
}
