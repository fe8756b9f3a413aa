// Stand-in for Facebook Audience Network's NativeAd (audience-network-sdk), which no registry here serves. There is
// no ad server: a load delivers a blank ad to the listener's onAdLoaded at once.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AdListener mAdListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public void loadAd() {
        if (mAdListener != null) {
            mAdListener.onAdLoaded(this);
        }
    }
}
