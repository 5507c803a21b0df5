// Stand-in for AppLovin's initialisation settings (an ad service that isn't rebuilt here).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
    private final String m_SdkKey;

    private AppLovinSdkInitializationConfiguration(String sdkKey) {
        m_SdkKey = sdkKey;
    }

    public String getSdkKey() {
        return m_SdkKey;
    }

    /**
     * This stub ignores the context; AppLovin's real builder takes it for the SDK.
     */
    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String m_SdkKey;

        Builder(String sdkKey) {
            m_SdkKey = sdkKey;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(m_SdkKey);
        }
    }
}
