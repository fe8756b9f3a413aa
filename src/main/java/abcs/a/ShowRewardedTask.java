package abcs.a;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

class ShowRewardedTask implements Runnable {

    private final String adUnitId;
    private final Activity activity;

    ShowRewardedTask(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run() {

        if (Rewarded.getRewardedVideoAd() == null) {
            Rewarded.setRewardedVideoAd(MobileAds.getRewardedVideoAdInstance(activity));
        }

        if (Rewarded.getRewardedVideoAd().isLoaded()) {
            Rewarded.getRewardedVideoAd().show();
        } else {
            Rewarded.getRewardedVideoAd().setRewardedVideoAdListener(new ShowRewardedListener(this));
            Rewarded.getRewardedVideoAd().loadAd(adUnitId, new AdRequest.Builder().build());
        }
    }
}
