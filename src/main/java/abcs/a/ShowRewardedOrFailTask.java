package abcs.a;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

class ShowRewardedOrFailTask implements Runnable {

    private final Activity activity;

    ShowRewardedOrFailTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (Rewarded.getRewardedVideoAd() == null) {
            Rewarded.setRewardedVideoAd(MobileAds.getRewardedVideoAdInstance(activity));
        }

        if (Rewarded.getRewardedVideoAd().isLoaded()) {
            Rewarded.getRewardedVideoAd().show();
        } else if (Rewarded.getRewardedVideoListener() != null) {
            Rewarded.getRewardedVideoListener().onRewardedVideoAdFailedToLoad(errorMessage);
        }
    }

    private static final String errorMessage;

    // XOR-decodes the obfuscated text with a repeating 7-value key
    static {
        String msg = "";
        char[] data = msg.toCharArray();
        int length = data.length;
        int index = 0;
        if (length > index) {
            do {
                int pos = index;
                while (true) {
                    char temp = data[pos];
                    int key;

                    switch (index % 7) {
                        case 0:
                            key = 80;
                            break;
                        case 1:
                            key = 76;
                            break;
                        case 2:
                            key = 103;
                            break;
                        case 3:
                            key = 30;
                            break;
                        case 4:
                            key = 62;
                            break;
                        case 5:
                            key = 38;
                            break;
                        default:
                            key = 104;
                            break;
                    }

                    data[pos] = (char) (key ^ temp);
                    index++;
                    if (length != 0) {
                        break;
                    }
                    pos = length;
                }
            } while (length > index);
        }
        errorMessage = new String(data).intern();
    }
}
