/*
 * Key listener for the JavaScript alert dialog that consumes every key, Back included, so the
 * dialog closes only through its OK button.
 */
package com.ralsadex.account.sdk.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class AlertKeyListener
  implements DialogInterface.OnKeyListener
{
  final WebChromeHandler owner;

  AlertKeyListener(WebChromeHandler chromeHandler)
  {
    owner = chromeHandler;
  }

  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return true;
  }
}
