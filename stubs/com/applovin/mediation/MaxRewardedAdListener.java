// Stand-in for AppLovin MAX's rewarded ad listener (an ad service that isn't rebuilt here).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
