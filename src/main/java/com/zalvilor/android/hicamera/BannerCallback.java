/*
 * Holds a MainActivity and refreshes its banner view through it: once right away when
 * initialization reports success, and once on the activity's handler after one second, but only if
 * page 1 is still current.
 */
package com.zalvilor.android.hicamera;

import com.ralsadex.framework.log.NLog;

class BannerCallback {
    final MainActivity mainActivity;

    BannerCallback(MainActivity activity) {
        this.mainActivity = activity;
    }

    public void onInitSuccess() {
        if (NLog.isDebug()) {
            NLog.v(mainActivity.TAG, "onInitSuccess");
        }

        mainActivity.bannerView.notifyDataSetChanged();
    }

    public void refreshBannerDelayed() {
        mainActivity.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mainActivity.currentPage == 1) {
                    mainActivity.bannerView.notifyDataSetChanged();
                }
            }
        }, 1000);
    }
}
