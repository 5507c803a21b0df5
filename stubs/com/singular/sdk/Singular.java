// Stand-in for Singular's SDK, an attribution service that isn't served here and whose server
// can't be had: it logs what it is given under its own tag.
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

public class Singular {
    public static final String TAG = "Singular";

    public static void init(Context context, SingularConfig config) {
        Log.i(TAG, "init " + config.getApiKey());
    }

    public static void event(String name) {
        Log.i(TAG, "event " + name);
    }

    public static void revenue(String currency, double amount, Object purchase) {
        Log.i(TAG, "revenue " + currency + " " + amount);
    }

    public static void adRevenue(SingularAdData data) {
        Log.i(TAG, "adRevenue " + data.getAdPlatform() + " " + data.getCurrency() + " " + data.getRevenue());
    }
}
