/*
 * Runnable bound to a HomeAdLoadActivity through setOwner, whose run body refers to that
 * activity's loaded and destroyed flags and onAdReady.
 */
package com.zalvilor.android.hicamera.loading;

/**
 * 广告加载成功
 */
class AdReadyRunnable implements Runnable {
    HomeAdLoadActivity owner;

    void setOwner(HomeAdLoadActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        if (false) {
            owner.loaded = true;
            if (!owner.destroyed) {
                owner.onAdReady();
            }
        }
    }
}
