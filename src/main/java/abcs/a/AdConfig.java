package abcs.a;

import abcs.util.JsonUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad placements of the app. A placement name has an ad network and an ad unit id: the remote config that
 * App.start fetches gives them ({"name": {"network": ..., "id": ...}}), setDefaultAds gives the ones used where it
 * doesn't. Of the networks, AdMob (its rewarded video) is built in; the other networks' placements report an error.
 */
public class AdConfig {

    static final String DEFAULT = "default";
    static final String EXIT = "exit";
    static final String BANNER = "banner";
    static final String ADMOB = "admob";

    private static AdsListener adListener;
    private static final Map<String, String[]> defaultAds = new HashMap<>();
    private static final Map<String, RewardedVideoAd> ads = new HashMap<>();

    public static void setAdListener(AdsListener listener) {
        adListener = listener;
    }

    // the numbered settings of a placement are read by none of the networks built in
    public static void setDefaultAds(Context context, String name, String network, String adUnitId, int... settings) {
        defaultAds.put(name, new String[]{network, adUnitId});
    }

    public static String getMoreApp(Activity activity) {
        return JsonUtils.optString(App.getConfig(), "more_app", null);
    }

    public static void loadAds(Activity activity) {
        loadAds(DEFAULT, activity);
    }

    public static void showAds(Activity activity) {
        showAds(DEFAULT, activity);
    }

    public static void loadAds(String name, Activity activity) {
        load(name, activity, false);
    }

    public static void showAds(String name, Activity activity) {
        if (isLoaded(name)) {
            ads.get(name).show();
        } else {
            error(name, "not loaded");
        }
    }

    public static void loadAndShowAds(String name, Activity activity) {
        if (isLoaded(name)) {
            ads.get(name).show();
        } else {
            load(name, activity, true);
        }
    }

    // no banner network is built in
    public static void showBanner(Activity activity, int count) {
        error(BANNER, "no banner network");
    }

    public static void hideBanner(Activity activity) {
    }

    public static boolean isExitAdLoaded() {
        return isLoaded(EXIT);
    }

    public static void showExitAds(final Activity activity) {
        if (isExitAdLoaded()) {
            ads.get(EXIT).show();
        }
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setPositiveButton("Cancel", null)
                .show();
    }

    private static boolean isLoaded(String name) {
        RewardedVideoAd ad = ads.get(name);
        return ad != null && ad.isLoaded();
    }

    private static void error(String name, String message) {
        if (adListener != null) {
            adListener.onError(name, message);
        }
    }

    private static void load(final String name, Activity activity, final boolean show) {
        String[] placement = defaultAds.get(name);
        JSONObject remote = App.getConfig() == null ? null : App.getConfig().optJSONObject(name);
        String network = JsonUtils.optString(remote, "network", placement == null ? null : placement[0]);
        String adUnitId = JsonUtils.optString(remote, "id", placement == null ? null : placement[1]);
        if (network == null) {
            error(name, "no ads");
            return;
        }
        if (!ADMOB.equalsIgnoreCase(network)) {
            error(name, "network not built in: " + network);
            return;
        }
        final RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(activity);
        // the rewarded video instance is one per app, so it belongs to the placement loaded last
        ads.clear();
        ads.put(name, ad);
        ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (adListener != null) {
                    adListener.onLoaded(name);
                }
                if (show) {
                    ad.show();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                error(name, "error " + errorCode);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (adListener != null) {
                    adListener.onDismissed(name);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }
        });
        ad.loadAd(adUnitId, new AdRequest.Builder().build());
    }
}
