/*
 * Starts the AppsFlyer SDK at most once per process, and only after onCmpFlowCompleted has been
 * called. Both flags are static, so they outlive any single activity.
 */
package com.ixvivia.plugin.sdk.Google;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

// AppsFlyer starts once a process, and only after the consent flow has completed.
public class AppsFlyerStartup {
    private final static String TAG = "AppsFlyerStartup";
    private final static String m_AF_DevKey = "YOUR_APPSFLYER_DEV_KEY";

    private static boolean m_CmpFlowCompleted = false;
    private static boolean m_Started = false;

    public static void onCmpFlowCompleted(Activity activity) {
        Log.d(TAG, "onCmpFlowCompleted");
        m_CmpFlowCompleted = true;
        startIfReady(activity);
    }

    public static void startIfReady(Activity activity) {
        // Either flag stops the call: nothing happens before consent, and once started, a repeat
        // call returns at once.
        if (!m_CmpFlowCompleted || m_Started) {
            return;
        }
        // Set before init, so a call that comes while init and start are running cannot start the
        // SDK a second time.
        m_Started = true;
        AppsFlyerLib.getInstance().init(m_AF_DevKey, null, activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity);
    }
}
