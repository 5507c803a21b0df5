// Stand-in for AppLovin's SDK, an ad service that isn't rebuilt here: initialising it answers on
// the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public static final String VERSION = "stand-in";
    private static final AppLovinSdk s_Instance = new AppLovinSdk();
    private final AppLovinSdkConfiguration m_Configuration = new AppLovinSdkConfiguration();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    public static AppLovinSdk getInstance(Context context) {
        return s_Instance;
    }

    /**
     * Unlike AppLovin's SDK, this sets up no ad networks and fetches no settings; it only logs and
     * posts the callback.
     */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "initialize " + config.getSdkKey());
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(m_Configuration));
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return m_Configuration;
    }
}
