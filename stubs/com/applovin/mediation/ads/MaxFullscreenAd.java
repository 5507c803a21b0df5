// Stand-in for what AppLovin MAX's full-screen ads share (an ad service that isn't rebuilt here).
// No ad network answers: loadAd makes an ad with no revenue ready, and showAd shows the ready ad.
// Both answer on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public abstract class MaxFullscreenAd {
    private final String m_AdUnitId;
    private final MaxAdFormat m_Format;
    private MaxAdListener m_Listener = null;
    private MaxAd m_ReadyAd = null;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        m_AdUnitId = adUnitId;
        m_Format = format;
    }

    public void setListener(MaxAdListener listener) {
        m_Listener = listener;
    }

    public boolean isReady() {
        return m_ReadyAd != null;
    }

    public void loadAd() {
        Post(() -> {
            m_ReadyAd = NewAd();
            m_Listener.onAdLoaded(m_ReadyAd);
        });
    }

    public void showAd(Activity activity) {
        MaxAd ad = m_ReadyAd;
        m_ReadyAd = null;
        Post(() -> {
            if (ad == null) {
                m_Listener.onAdDisplayFailed(NewAd(), new MaxError() {
                    public int getCode() { return -23; }
                    public String getMessage() { return "No ad is ready to show"; }
                });
                return;
            }
            m_Listener.onAdDisplayed(ad);
            OnWatched(ad);
            m_Listener.onAdHidden(ad);
        });
    }

    // What follows a shown ad before it is hidden.
    void OnWatched(MaxAd ad) {
    }

    MaxAdListener GetListener() {
        return m_Listener;
    }

    private static void Post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private MaxAd NewAd() {
        return new MaxAd() {
            public double getRevenue() { return 0; }
            public String getNetworkName() { return "stand-in"; }
            public String getAdUnitId() { return m_AdUnitId; }
            public MaxAdFormat getFormat() { return m_Format; }
            public String getPlacement() { return null; }
            public String getCreativeId() { return null; }
        };
    }
}
