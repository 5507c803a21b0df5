// Stand-in for AppsFlyer's SDK, an attribution service that isn't served here and whose server
// can't be had: it logs what it is given under its own tag.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib s_Instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return s_Instance;
    }

    // The conversion listener is not used by this project, which gives none.
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start");
    }
}
