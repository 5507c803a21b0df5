// Stand-in for AppLovin MAX's rewarded ad (an ad service that isn't rebuilt here): a shown ad is
// watched to its end and rewards the user.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    @Override
    void OnWatched(MaxAd ad) {
        ((MaxRewardedAdListener) GetListener()).onUserRewarded(ad, new MaxReward() {});
    }
}
