/*
 * Click handler for the alert dialog's OK button that confirms the page's pending JsResult so its
 * script can continue.
 */
package com.ralsadex.account.sdk.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class AlertOkListener implements DialogInterface.OnClickListener
{
  final JsResult result;
  final WebChromeHandler owner;

  AlertOkListener(WebChromeHandler chromeHandler, JsResult jsResult)
  {
    owner = chromeHandler;
    result = jsResult;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    result.confirm();
  }
}
