package abcs.a;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

class LoadRewardedTask implements Runnable {

    private final String adUnitId;
    private final Activity activity;

    LoadRewardedTask(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run() {

        if (Rewarded.getRewardedVideoAd() == null) {
            Rewarded.setRewardedVideoAd(MobileAds.getRewardedVideoAdInstance(activity));
        }

        Rewarded.getRewardedVideoAd().setRewardedVideoAdListener(new LoadRewardedListener(this));
        Rewarded.getRewardedVideoAd().loadAd(adUnitId, new AdRequest.Builder().build());
    }
}
