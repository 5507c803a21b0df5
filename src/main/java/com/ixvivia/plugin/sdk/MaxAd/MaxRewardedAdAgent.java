/*
 * Wraps one AppLovin MAX rewarded ad unit for a LayaAir game. Init creates the ad, attaches a
 * listener and starts the first load. ShowAd is called from script with a "From" placement; it
 * either shows the ad or reports a failure back through the "ShowVideoAd" JS callback. The
 * listener callbacks share three fields with ShowAd: the placement label used in GameAnalytics
 * events, whether the current viewing earned its reward, and the last error text. Each display
 * sends impression revenue to GameAnalytics, Singular and Firebase, and each hide or display
 * failure starts a reload.
 */
package com.ixvivia.plugin.sdk.MaxAd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.gameanalytics.sdk.GAAdAction;
import com.gameanalytics.sdk.GAAdError;
import com.gameanalytics.sdk.GAAdType;
import com.gameanalytics.sdk.GameAnalytics;
import com.ixvivia.laya.NativeMarket;
import com.ixvivia.plugin.PluginManager;
import com.ixvivia.plugin.Tools;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;

import java.util.HashMap;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxRewardedAdAgent {
    private final String TAG = "MaxRewardedAdAgent";

    /**
     * Stays null unless Init finds a non-empty rewarded ad unit id.
     */
    private MaxRewardedAd m_MaxVideoAd = null;
    private MaxAdSdkAgent m_SdkAgent = null;

    /**
     * Placement label attached to every GameAnalytics ad event. It is "load" while a load is
     * pending, and the script's "From" value (or "") once ShowAd starts a show.
     */
    private String m_GATemp_ADPlacement = null;

    /**
     * Last load or display error, formatted as "Code:<code>Msg:<message>"; ShowAd reports it once
     * and then clears it.
     */
    private String m_MaxVideoAdLoadFailInfo = null;

    /**
     * Set only by a successful Init; while it is false, ShowAd answers "NotEnd".
     */
    private Boolean m_IsReady = false;
    /**
     * Cleared on each display and set in onUserRewarded; onAdHidden reads it to pick the result
     * sent to script.
     */
    private Boolean m_IsRewarded = false;

    /**
     * On a null or empty id this returns false before touching any field, so no listener is
     * attached and no load starts.
     */
    public boolean Init(MaxAdSdkAgent sdkAgent) {
        String adUnitId = sdkAgent.GetRewardedAdId();

        if (adUnitId == null || adUnitId.isEmpty())
            return false;

        this.m_SdkAgent = sdkAgent;

        m_MaxVideoAd = MaxRewardedAd.getInstance(adUnitId, sdkAgent.GetActivity());
        // The listener is attached before loadAd so callbacks from the first load are not missed.
        m_MaxVideoAd.setListener(GetListener());

        // Load the first ad
        m_GATemp_ADPlacement = "load";
        m_MaxVideoAd.loadAd();
        // Readiness here means initialised, not loaded; ShowAd still checks isReady() on the ad
        // itself.
        m_IsReady = true;
        return true;
    }

    /**
     * Builds a new anonymous listener on every call; it reads and writes this agent's fields
     * directly.
     */
    public MaxRewardedAdListener GetListener() {
        return new MaxRewardedAdListener() {

            // Nothing happens on load; ShowAd polls isReady() instead.
            @Override
            public void onAdLoaded(final MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

                // Reset per display so a reward from an earlier viewing cannot mark this one as
                // rewarded.
                m_IsRewarded = false;

                //GameAnalytics
                if (m_SdkAgent.GAIsReady()) {
                    //记录活动开始事件
                    GameAnalytics.startTimer("max_ad_show");
                    // Two timers run from display: "max_ad_show" is stopped on hide, and
                    // "max_ad_reward" on reward or on a hide without reward.
                    GameAnalytics.startTimer("max_ad_reward");
                }

                JSONObject adInfoEvent = new JSONObject();

                String country = null;
                String network_name = null;
                double revenue = 0.0;
                String adunit_id = null;
                String format = null;
                String placement = null;
                String creative_id = null;

                // The country is read first, so the later country check decides whether any
                // revenue is reported, even if building the JSON stopped partway.
                try {
                    country = AppLovinSdk.getInstance(m_SdkAgent.GetActivity()).getConfiguration().getCountryCode();

                    revenue = ad.getRevenue();

                    network_name = ad.getNetworkName();
                    adunit_id = ad.getAdUnitId();
                    format = ad.getFormat().getLabel();

                    placement = ad.getPlacement();
                    creative_id = ad.getCreativeId();

                    adInfoEvent.put("country", country);
                    adInfoEvent.put("network_name", network_name);
                    adInfoEvent.put("adunit_id", adunit_id);
                    adInfoEvent.put("adunit_format", format);
                    adInfoEvent.put("placement", placement);
                    adInfoEvent.put("creative_id", creative_id);
                    adInfoEvent.put("revenue", revenue);
                } catch (JSONException e) {
                    // Keep the values collected so far and report them anyway
                }
                // Only a missing country skips reporting; a zero revenue is still sent to
                // GameAnalytics and Firebase.
                if (country != null) {
                    Log.d(TAG, "onAdDisplayed");
                    Log.d(TAG, "country:" + country);
                    Log.d(TAG, "network_name:" + network_name);
                    Log.d(TAG, "revenue:" + revenue);

                    if (m_SdkAgent.GAIsReady()) {
                        //GameAnalytics
                        GameAnalytics.addImpressionMaxEvent(AppLovinSdk.VERSION, adInfoEvent); //MAX
                    }

                    //Singular AD Revenue
                    if (revenue > 0) {
                        // Singular receives only positive revenue, tagged "AppLovin" and USD.
                        SingularAdData adData = new SingularAdData("AppLovin", "USD", revenue);
                        Singular.adRevenue(adData);
                    }

                    //Google Ads Firebase
                    if (m_SdkAgent.GetFirebase() != null) {
                        Bundle impressionBundle = new Bundle();
                        impressionBundle.putString("ad_platform", "appLovin");
                        impressionBundle.putString("ad_source", network_name);
                        impressionBundle.putString("ad_format", format);
                        impressionBundle.putString("ad_unit_name", adunit_id);
                        impressionBundle.putDouble("value", revenue);
                        impressionBundle.putString("currency", "USD");
                        m_SdkAgent.GetFirebase().logEvent("ad_impression", impressionBundle);
                        // The same bundle is logged under two event names.
                        m_SdkAgent.GetFirebase().logEvent("Ad_Impression_Revenue", impressionBundle);

                        // 从SharedPreferences中获取已存储的totalAdRevenue值
                        SharedPreferences sharedPreferences = m_SdkAgent.GetActivity().getSharedPreferences("TEMP_DATA", Context.MODE_PRIVATE);
                        // The running total is kept in the "TEMP_DATA" preferences under
                        // "AdRevenue", so it carries across impressions and app restarts, but only
                        // while Firebase is available.
                        float totalAdRevenue = sharedPreferences.getFloat("AdRevenue", 0);

                        totalAdRevenue += (float) revenue;
                        // Example: impressions of 0.004 and then 0.007. The first stores 0.004;
                        // the second makes 0.011, which is at least 0.01, so both total events
                        // fire with 0.011 and the stored value drops to 0.
                        if (totalAdRevenue >= 0.01f) {
                            Bundle adsRevenueBundle = new Bundle();
                            adsRevenueBundle.putString("ad_platform", "AppLovin");
                            adsRevenueBundle.putDouble("value", totalAdRevenue);
                            adsRevenueBundle.putString("currency", "USD");
                            m_SdkAgent.GetFirebase().logEvent("Total_Ads_Revenue_001", adsRevenueBundle);

                            Bundle totalRevenueBundle = new Bundle();
                            totalRevenueBundle.putDouble("value", totalAdRevenue);
                            totalRevenueBundle.putString("currency", "USD");
                            m_SdkAgent.GetFirebase().logEvent("Total_Revenue", totalRevenueBundle);
                            Log.d(TAG, "totalAdRevenue >= 0.01, Event And Reset");
                            totalAdRevenue = 0f;
                        }
                        // 将新计算的totalAdRevenue值保存到SharedPreferences中
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Stores either the partial sum or 0 after a report; apply() writes
                        // asynchronously.
                        editor.putFloat("AdRevenue", totalAdRevenue);
                        editor.apply();
                    }
                } else {
                    Log.e(TAG, "AD Info Get Fail");
                }
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                // Rewarded ad is hidden. Pre-load the next ad
                if (m_IsRewarded) {
                    // An empty result tells script the reward was earned, and "NotEnd" means the
                    // ad closed early. The reward timer is stopped only in the second branch,
                    // because onUserRewarded has already stopped it otherwise.
                    ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "");
                } else {
                    ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "NotEnd");

                    if (m_SdkAgent.GAIsReady()) {
                        GameAnalytics.stopTimer("max_ad_reward");
                    }
                }

                // Check Mark
                Log.d(TAG, "on hide check ADPlacement");
                // A null or "unknow" placement pops an alert on the GUI thread but does not stop
                // the report below. The "" that ShowAd substitutes for a missing "From" passes
                // this check.
                if (m_GATemp_ADPlacement == null || m_GATemp_ADPlacement.equals("unknow")) {
                    Log.e(TAG, "ADPlacement Not Valid");

                    PluginManager.RunInGuiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(m_SdkAgent.GetActivity()).setMessage("ADPlacement Not Valid Value").show();
                        }
                    });
                }

                if (m_SdkAgent.GAIsReady()) {
                    Log.d(TAG, "GA Report AD Show");

                    // stopTimer returns the elapsed time, which is sent as the show duration.
                    long show_duration = GameAnalytics.stopTimer("max_ad_show");
                    GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.RewardedVideo, "max", m_GATemp_ADPlacement, show_duration);
                }

                // The label is reset before reloading so that failures during the load are
                // reported under "load".
                m_GATemp_ADPlacement = "load";
                m_MaxVideoAd.loadAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

                // Check Mark
                Log.d(TAG, "on click check ADPlacement");
                // This is the same placement check as on hide, repeated for clicks.
                if (m_GATemp_ADPlacement == null || m_GATemp_ADPlacement.equals("unknow")) {
                    Log.e(TAG, "ADPlacement Not Valid");

                    PluginManager.RunInGuiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(m_SdkAgent.GetActivity()).setMessage("ADPlacement Not Valid Value").show();
                        }
                    });
                }

                if (m_SdkAgent.GAIsReady()) {
                    Log.d(TAG, "GA Report AD Click");
                    GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.RewardedVideo, "max", m_GATemp_ADPlacement);
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                String errorMsg = error.getMessage();
                // No retry happens here; the next ShowAd that finds the ad not ready calls loadAd
                // again and reports this text.
                m_MaxVideoAdLoadFailInfo = "Code:" + error.getCode() + "Msg:" + errorMsg;

                if (m_SdkAgent.GAIsReady()) {
                    Log.d(TAG, "GA Report AD Load Fail");
                    // A load failure is reported as UnableToPrecache, while a display failure
                    // below uses NoFill.
                    GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.RewardedVideo, "max", m_GATemp_ADPlacement, GAAdError.UnableToPrecache);
                }
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                m_MaxVideoAdLoadFailInfo = "Code:" + error.getCode() + "Msg:" + error.getMessage();
                if (m_SdkAgent.GAIsReady()) {
                    GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.RewardedVideo, "max", m_GATemp_ADPlacement, GAAdError.NoFill);
                }
                // Script gets the same "LoadFailed" for a failed display as for a failed load.
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "LoadFailed");

                m_GATemp_ADPlacement = "load";
                m_MaxVideoAd.loadAd();
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                // Set before onAdHidden runs, which relies on it to send the rewarded result.
                m_IsRewarded = true;

                if (m_SdkAgent.GAIsReady()) {
                    // Stopping the reward timer here measures the time from display to reward.
                    long reward_duration = GameAnalytics.stopTimer("max_ad_reward");
                    GameAnalytics.addAdEvent(GAAdAction.RewardReceived, GAAdType.RewardedVideo, "max", m_GATemp_ADPlacement, reward_duration);
                }
            }
        };
    }

    /**
     * A show request's result reaches script in one of two ways: immediately on the failure paths
     * below, or later from the listener when showAd succeeds.
     */
    public void ShowAd(HashMap<String, String> keyValuesHashMap) {

        if (!m_IsReady) {
            ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "NotEnd");
            return;
        }

        if (m_MaxVideoAd == null) {
            ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "LoadFailed");
            return;
        }

        // When the ad is not loaded, a recorded error is returned as JSON with "Ret" and "Info";
        // without one, the plain "LoadFailed" is returned.
        if (!m_MaxVideoAd.isReady()) {
            if (m_MaxVideoAdLoadFailInfo != null) {
                HashMap<String, Object> returnMap = new HashMap<>();

                returnMap.put("Ret", "LoadFailed");
                returnMap.put("Info", m_MaxVideoAdLoadFailInfo);
                String resultJson = Tools.MapToJsonString(returnMap);
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", resultJson);
                Log.e(TAG, "MaxVideoAdLoadFail" + ",E:" + m_MaxVideoAdLoadFailInfo);
                // Cleared so the same error is reported only once; later attempts get plain
                // "LoadFailed" until a new failure is recorded.
                m_MaxVideoAdLoadFailInfo = null;
            } else {
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "LoadFailed");
            }

            // Each failed show attempt requests another load.
            m_MaxVideoAd.loadAd();
            return;
        }

        // keyValuesHashMap must be non-null here, or get throws a NullPointerException.
        m_GATemp_ADPlacement = keyValuesHashMap.get("From");
        if (m_GATemp_ADPlacement == null)
            m_GATemp_ADPlacement = "";

        Log.d(TAG, "ShowMaxRewardedAd");
        // The outcome arrives through onAdDisplayed and onAdHidden, or through onAdDisplayFailed.
        m_MaxVideoAd.showAd(m_SdkAgent.GetActivity());
    }
}
