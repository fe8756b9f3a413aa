/*
 * Abstracts the component that AuthRequest uses to reach an Activity and launch screens for a
 * result.
 */
package com.ralsadex.account.sdk;

import android.app.Activity;
import android.content.Intent;

public interface AuthHost {
    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
