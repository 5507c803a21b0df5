// Stand-in for GameAnalytics' SDK, an analytics service that isn't served here and whose server
// can't be had: it logs every setting and event it is given, with its values, under its own tag;
// its timers measure the time between start and stop.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

public class GameAnalytics {
    public static final String TAG = "GameAnalytics";
    private static final HashMap<String, Long> s_Timers = new HashMap<>();

    private static void Report(String name, Object... values) {
        Log.i(TAG, name + " " + Arrays.toString(values));
    }

    public static void configureBuild(String build) {
        Report("configureBuild", build);
    }

    public static void configureAvailableResourceCurrencies(String... currencies) {
        Report("configureAvailableResourceCurrencies", (Object[]) currencies);
    }

    public static void configureAvailableResourceItemTypes(String... itemTypes) {
        Report("configureAvailableResourceItemTypes", (Object[]) itemTypes);
    }

    /**
     * Unlike GameAnalytics, which opens a session with both keys and sends events to its servers,
     * this only logs the game key and ignores the secret key.
     */
    public static void initialize(Activity activity, String gameKey, String secretKey) {
        Report("initialize", gameKey);
    }

    /**
     * GameAnalytics can use the receipt and signature to validate the purchase; this stub drops
     * both, leaving them out of the log too.
     */
    public static void addBusinessEvent(String currency, int amount, String itemType, String itemId,
                                        String cartType, String receipt, String store, String signature) {
        Report("addBusinessEvent", currency, amount, itemType, itemId, cartType, store);
    }

    public static void addResourceEvent(GAResourceFlowType flowType, String currency, float amount,
                                        String itemType, String itemId) {
        Report("addResourceEvent", flowType, currency, amount, itemType, itemId);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01) {
        Report("addProgressionEvent", status, progression01);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01, double score) {
        Report("addProgressionEvent", status, progression01, score);
    }

    public static void addErrorEvent(GAErrorSeverity severity, String message) {
        Report("addErrorEvent", severity, message);
    }

    public static void addDesignEvent(String eventId, double value) {
        Report("addDesignEvent", eventId, value);
    }

    public static void addImpressionMaxEvent(String sdkVersion, JSONObject impressionData) {
        Report("addImpressionMaxEvent", sdkVersion, impressionData);
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement) {
        Report("addAdEvent", action, type, sdkName, placement);
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement, long duration) {
        Report("addAdEvent", action, type, sdkName, placement, duration);
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement, GAAdError error) {
        Report("addAdEvent", action, type, sdkName, placement, error);
    }

    public static void startTimer(String key) {
        s_Timers.put(key, SystemClock.elapsedRealtime());
    }

    // The milliseconds since the timer started; 0 for a timer that was not started.
    public static long stopTimer(String key) {
        Long start = s_Timers.remove(key);
        return start == null ? 0 : SystemClock.elapsedRealtime() - start;
    }
}
