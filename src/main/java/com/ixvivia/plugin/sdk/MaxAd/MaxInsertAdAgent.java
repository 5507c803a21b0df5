/*
 * Wraps one MAX interstitial. Init creates it from the SDK agent's ad unit id, installs a listener
 * and starts a load; ShowAd either shows a loaded ad or answers at once. Every outcome reaches the
 * game through ExportJavaFunction.CallBackToJS for NativeMarket's ShowVideoAd. A close or a
 * display failure starts the next load, and the listener shares the last failure text with ShowAd.
 */
package com.ixvivia.plugin.sdk.MaxAd;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixvivia.laya.NativeMarket;
import com.ixvivia.plugin.Tools;

import java.util.HashMap;

import layaair.game.browser.ExportJavaFunction;

// The interstitial agent: answers ShowVideoAd with an empty text once the ad is closed.
public class MaxInsertAdAgent {
    private final String TAG = "MaxInsertAdAgent";

    private MaxInterstitialAd m_MaxInsertAd = null;
    private MaxAdSdkAgent m_SdkAgent = null;
    /**
     * The last load or display error as "Code:<code>Msg:<message>", for example "Code:204Msg:No
     * fill"; null means nothing is waiting to be reported.
     */
    private String m_MaxInsertAdLoadFailInfo = null;

    public boolean Init(MaxAdSdkAgent sdkAgent) {
        // When the id is null or empty, Init returns false and creates no ad.
        String adUnitId = sdkAgent.GetInsertAdId();
        if (adUnitId == null || adUnitId.isEmpty())
            return false;

        this.m_SdkAgent = sdkAgent;
        m_MaxInsertAd = new MaxInterstitialAd(adUnitId, sdkAgent.GetActivity());
        m_MaxInsertAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "");
                // The next load starts right after the close is reported, so a later ShowAd can
                // find an ad ready.
                m_MaxInsertAd.loadAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // A load failure is only recorded; the game hears of it on its next ShowAd.
                m_MaxInsertAdLoadFailInfo = "Code:" + error.getCode() + "Msg:" + error.getMessage();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                m_MaxInsertAdLoadFailInfo = "Code:" + error.getCode() + "Msg:" + error.getMessage();
                // A display failure is both recorded and answered at once, so if the reload is not
                // ready, the next ShowAd also reports the stored text.
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "LoadFailed");
                m_MaxInsertAd.loadAd();
            }
        });
        m_MaxInsertAd.loadAd();
        return true;
    }

    public void ShowAd(HashMap<String, String> keyValuesHashMap) {
        // Without an interstitial ad unit id, every call answers "NotEnd".
        if (m_MaxInsertAd == null) {
            ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "NotEnd");
            return;
        }

        // As for the rewarded ad: the stored failure reason is sent once, and a new load starts.
        if (!m_MaxInsertAd.isReady()) {
            if (m_MaxInsertAdLoadFailInfo != null) {
                HashMap<String, Object> returnMap = new HashMap<>();
                returnMap.put("Ret", "LoadFailed");
                returnMap.put("Info", m_MaxInsertAdLoadFailInfo);
                // Info "Code:204Msg:No fill" gives a JSON text holding "Ret":"LoadFailed" and
                // "Info":"Code:204Msg:No fill", in whichever key order JSONObject writes.
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", Tools.MapToJsonString(returnMap));
                // Cleared so the same failure is told only once; later calls get a plain
                // LoadFailed until a new failure is recorded.
                m_MaxInsertAdLoadFailInfo = null;
            } else {
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "LoadFailed");
            }
            m_MaxInsertAd.loadAd();
            return;
        }

        Log.d(TAG, "ShowMaxInsertAd");
        // No reply is sent here, because the listener answers when the ad is hidden or fails to
        // display.
        m_MaxInsertAd.showAd(m_SdkAgent.GetActivity());
    }
}
