/*
 * Records the activity an adapter works on and declares the lifecycle hooks PluginManager forwards
 * to it. Init only records the activity, so GetActivity returns null until SetActivity or Init has
 * run.
 */
package com.ixvivia.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

// A channel's adapter: PluginManager hands it the activity and its lifecycle.
public abstract class BaseSdkAdapter {
    private Activity m_Activity = null;

    public void SetActivity(Activity _activity) {
        m_Activity = _activity;
    }

    public void Init(Activity _activity) {
        SetActivity(_activity);
    }

    public Activity GetActivity() {
        return m_Activity;
    }

    /**
     * MainActivity makes each forward after its own super call, except OnBackPressed, which
     * replaces the default.
     */
    public abstract void OnCreate(Bundle savedInstanceState);
    public abstract void OnStart();
    public abstract void OnResume();
    public abstract void OnPause();
    public abstract void OnStop();
    public abstract void OnRestart();
    public abstract void OnDestroy();
    public abstract void OnNewIntent(Intent intent);
    public abstract void OnActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void OnConfigurationChanged(Configuration _configuration);
    public abstract void OnBackPressed();
}
