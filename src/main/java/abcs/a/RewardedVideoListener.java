package abcs.a;

public interface RewardedVideoListener {

    void onRewardedVideoAdLoaded();

    void onRewarded();

    void onVideoCloseWithOutRewarded();

    void onRewardedVideoAdFailedToLoad(String errorMessage);
}
