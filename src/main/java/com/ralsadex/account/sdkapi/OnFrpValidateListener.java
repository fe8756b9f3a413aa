/*
 * Callback reporting that an FRP validation succeeded or was cancelled.
 */
package com.ralsadex.account.sdkapi;

public interface OnFrpValidateListener {
    
    public void onSuccess();

    public void onCancel();
}
