// Stand-in for Google Mobile Ads' RewardItem (play-services-ads), which no registry here serves: the reward a
// watched rewarded video ad grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
