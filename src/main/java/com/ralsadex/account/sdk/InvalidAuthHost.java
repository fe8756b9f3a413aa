/*
 * Serves as the AuthHost of an AuthRequest created without an Activity. Both methods throw
 * UnsupportedOperationException, so the failure shows up when the request first tries to reach an
 * Activity, not when it is constructed.
 */
package com.ralsadex.account.sdk;

import android.app.Activity;
import android.content.Intent;

final class InvalidAuthHost implements AuthHost {
    final AuthRequest request;

    InvalidAuthHost(AuthRequest request) {
        this.request = request;
    }

    @Override
    public final Activity getActivity() {
        throw new UnsupportedOperationException("Cannot create an AuthorizationRequest without a valid Activity or Fragment");
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        throw new UnsupportedOperationException("Cannot create an AuthorizationRequest without a valid Activity or Fragment");
    }
}
