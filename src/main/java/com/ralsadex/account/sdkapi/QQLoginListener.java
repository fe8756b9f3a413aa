/*
 * Receives a QQ login outcome: result data, an error with message and trace id, or a cancel.
 */
package com.ralsadex.account.sdkapi;

public interface QQLoginListener {

    public void onSuccess(String data);

    public void onError(int errorCode,String msg,String traceId);

    public void onCancel();
}
