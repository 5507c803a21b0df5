/*
 * Holds the AppLovin MAX settings and shared state that the ad agents read: SDK key, ad unit ids,
 * activity, Firebase instance and a GA-ready flag. InitSdk builds its configuration from the key
 * and the activity, so SetActivity must come first. Initialization is asynchronous, and the given
 * listener hears when it ends.
 */
package com.ixvivia.plugin.sdk.MaxAd;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

// AppLovin MAX: the SDK key, the ad unit ids, and what the ad agents share.
public class MaxAdSdkAgent {
    private final String TAG = "MaxAdSdkAgent";

    private String m_SdkKey = "YOUR_MAX_SDK_KEY";
    private String m_RewardedAdId = "YOUR_MAX_REWARDED_AD_UNIT_ID";
    private String m_InsertAdId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";

    private Activity m_Activity = null;
    /**
     * Boxed and starting at false; SetGAReadyState(null) would make GAIsReady return null.
     */
    private Boolean m_GAIsReady = false;
    /**
     * Null until SetFirebase, so an agent that reads it earlier gets null.
     */
    private FirebaseAnalytics m_Firebase = null;

    public void InitSdk(AppLovinSdk.SdkInitializationListener listener) {
        Log.d(TAG, "InitSdk");
        AppLovinSdkInitializationConfiguration config =
                AppLovinSdkInitializationConfiguration.builder(m_SdkKey, m_Activity).build();
        AppLovinSdk.getInstance(m_Activity).initialize(config, listener);
    }

    public void SetActivity(Activity activity) {
        m_Activity = activity;
    }

    public Activity GetActivity() {
        return m_Activity;
    }

    public String GetRewardedAdId() {
        return m_RewardedAdId;
    }

    public String GetInsertAdId() {
        return m_InsertAdId;
    }

    public void SetGAReadyState(Boolean isReady) {
        m_GAIsReady = isReady;
    }

    public Boolean GAIsReady() {
        return m_GAIsReady;
    }

    public void SetFirebase(FirebaseAnalytics firebase) {
        m_Firebase = firebase;
    }

    public FirebaseAnalytics GetFirebase() {
        return m_Firebase;
    }
}
