// Stand-in for Firebase Analytics, which isn't served here and whose server can't be had: it logs
// each event with its parameters under its own tag.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics s_Instance = new FirebaseAnalytics();

    public static class Param {
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String AFFILIATION = "affiliation";
        public static final String ITEM_ID = "item_id";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String TAX = "tax";
        public static final String SHIPPING = "shipping";
        public static final String COUPON = "coupon";
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return s_Instance;
    }

    /**
     * Unlike Firebase, which accepts a null Bundle and checks and batches events, this logs each
     * one at once, keys sorted, and throws at keySet on null.
     */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        Log.i(TAG, name + " " + values);
    }
}
