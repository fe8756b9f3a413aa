/*
 * On Enter key-down, runs a jQuery snippet that clicks the page's submit inputs and consumes the
 * event; key-up and other keys pass through unchanged.
 */
package com.ralsadex.account.sdk.activity;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener
  implements View.OnKeyListener
{
  final WebActivity activity;

  EnterKeyListener(WebActivity webActivity)
  {
    activity = webActivity;
  }

  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
    {
      activity.webView.loadUrl("javascript:$(\"input[type='submit']\").trigger('click')");
      return true;
    }
    return false;
  }
}
