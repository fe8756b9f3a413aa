/*
 * Dialog button handler that cancels the load held by the SslErrorHandler, so the page with the
 * certificate error is not shown.
 */
package com.ralsadex.account.sdk.activity;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener
  implements DialogInterface.OnClickListener
{
  final WebPageClient owner;
  final SslErrorHandler handler;

  SslCancelListener(WebPageClient client, SslErrorHandler errorHandler)
  {
    owner = client;
    handler = errorHandler;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    handler.cancel();
  }
}
