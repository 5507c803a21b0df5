/*
 * Static link between MainActivity and the channel adapter. OnCreate builds one GoogleSdkAdapter,
 * links it both ways with the CsUser and CsPay singletons and starts it, and every later lifecycle
 * call is forwarded to that adapter. Activity and adapter are static state, so OnCreate must run
 * before any other method here. RunInGuiThread queues work on the main looper for the modules.
 */
package com.ixvivia.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixvivia.plugin.pay.CsPay;
import com.ixvivia.plugin.sdk.Google.GoogleSdkAdapter;
import com.ixvivia.plugin.user.CsUser;

public class PluginManager {
    private final static String TAG = "PluginManager";
    private static Activity m_Activity = null;
    private static GoogleSdkAdapter m_Adapter = null;

    // Creates the channel adapter, registers it with the modules and starts it.
    public static void OnCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "OnCreate");
        // Kept so InitSDK and GetActivity can reach the activity later; CsShare, for one, starts
        // its chooser from it.
        m_Activity = activity;
        m_Adapter = new GoogleSdkAdapter();
        // The adapter receives the activity and both modules, and the modules receive the adapter,
        // all before the adapter's OnCreate, so a call from either side during OnCreate finds its
        // partner.
        m_Adapter.SetActivity(activity);
        m_Adapter.SetUserModule(CsUser.GetInstance());
        m_Adapter.SetPayModule(CsPay.GetInstance());
        CsUser.GetInstance().SetInterface(m_Adapter);
        CsPay.GetInstance().SetInterface(m_Adapter);
        m_Adapter.OnCreate(savedInstanceState);
    }

    public static Activity GetActivity() {
        return m_Activity;
    }

    public static void InitSDK() {
        // Init runs only when something calls InitSDK, and it needs both fields that OnCreate
        // sets.
        m_Adapter.Init(m_Activity);
    }

    // The activity's lifecycle, forwarded to the adapter.
    public static void OnStart() { m_Adapter.OnStart(); }
    public static void OnRestart() { m_Adapter.OnRestart(); }
    public static void OnResume() { m_Adapter.OnResume(); }
    public static void OnPause() { m_Adapter.OnPause(); }
    public static void OnStop() { m_Adapter.OnStop(); }
    public static void OnDestroy() { m_Adapter.OnDestroy(); }
    public static void OnNewIntent(Intent intent) { m_Adapter.OnNewIntent(intent); }
    public static void OnActivityResult(int requestCode, int resultCode, Intent data) { m_Adapter.OnActivityResult(requestCode, resultCode, data); }
    public static void OnConfigurationChanged(Configuration configuration) { m_Adapter.OnConfigurationChanged(configuration); }

    // Back asks before leaving the game.
    public static void OnBackPressed() {
        m_Adapter.OnBackPressed();
        // The activity's default back action is never run, so leaving the game rests on
        // DefaultExit.
        m_Adapter.DefaultExit();
    }

    public static void RunInGuiThread(Runnable runnable) {
        // A Handler on the main looper always queues: the runnable runs later, not inline, even
        // when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
