package abcs.a;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class LoadRewardedListener implements RewardedVideoAdListener {

    final LoadRewardedTask task;

    boolean rewarded;

    LoadRewardedListener(LoadRewardedTask task){
        this.task = task;
        this.rewarded = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        this.rewarded = false;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        this.rewarded = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (this.rewarded) {
            if (Rewarded.getRewardedVideoListener() != null) {
                Rewarded.getRewardedVideoListener().onRewarded();
            }
        } else {
            if (Rewarded.getRewardedVideoListener() != null) {
                Rewarded.getRewardedVideoListener().onVideoCloseWithOutRewarded();
            }
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {
        if (Rewarded.getRewardedVideoListener() != null) {
            Rewarded.getRewardedVideoListener().onRewardedVideoAdFailedToLoad( new StringBuilder(errorCodePrefix).append(error).toString());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (Rewarded.getRewardedVideoListener() != null) {
            Rewarded.getRewardedVideoListener().onRewardedVideoAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    private static final String errorCodePrefix;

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
                            key = 2;
                            break;
                        case 1:
                            key = 119;
                            break;
                        case 2:
                            key = 62;
                            break;
                        case 3:
                            key = 84;
                            break;
                        case 4:
                            key = 94;
                            break;
                        case 5:
                            key = 23;
                            break;
                        default:
                            key = 87;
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
        errorCodePrefix = new String(data).intern();
    }
}
