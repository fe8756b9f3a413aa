// Stand-in for Google Mobile Ads' MobileAds (play-services-ads), which no registry here serves. There is no ad
// server: the rewarded video ad it hands out loads a blank ad at once, and showing it reports what the real service
// reports while a user watches an ad to its end: opened, started, rewarded, closed.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener mListener;
            private boolean mLoaded;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                mListener = listener;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                mLoaded = true;
                if (mListener != null) {
                    mListener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public boolean isLoaded() {
                return mLoaded;
            }

            @Override
            public void show() {
                if (!mLoaded) {
                    return;
                }
                mLoaded = false;
                if (mListener != null) {
                    mListener.onRewardedVideoAdOpened();
                    mListener.onRewardedVideoStarted();
                    mListener.onRewarded(new RewardItem() {
                    });
                    mListener.onRewardedVideoAdClosed();
                }
            }
        };
    }
}
