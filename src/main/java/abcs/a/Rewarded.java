package abcs.a;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * The rewarded video ad (AdMob) of the app: loads and shows it on the activity's UI thread and reports to the
 * rewarded video listener.
 */
public class Rewarded {

    private static RewardedVideoAd rewardedVideoAd;
    private static RewardedVideoListener rewardedVideoListener;

    static RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    static void setRewardedVideoAd(RewardedVideoAd ad) {
        rewardedVideoAd = ad;
    }

    static RewardedVideoListener getRewardedVideoListener() {
        return rewardedVideoListener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadRewarded(Activity activity, String adUnitId) {
        activity.runOnUiThread(new LoadRewardedTask(activity, adUnitId));
    }

    public static void showRewarded(Activity activity) {
        activity.runOnUiThread(new ShowRewardedOrFailTask(activity));
    }

    public static void loadAndShowRewarded(Activity activity, String adUnitId) {
        activity.runOnUiThread(new ShowRewardedTask(activity, adUnitId));
    }

    public static String getRewardedAdsInfo(Activity activity) {
        if (rewardedVideoAd == null) {
            return "rewarded: none";
        }
        return rewardedVideoAd.isLoaded() ? "rewarded: loaded" : "rewarded: not loaded";
    }
}
