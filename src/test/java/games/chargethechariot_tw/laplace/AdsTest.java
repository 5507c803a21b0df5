/*
 * Tests the rewarded-ad path on the app that AppTest starts. A ShowVideoAd call is answered once
 * the ad is watched, each impression's revenue is reported and totalled in the TEMP_DATA
 * preferences, and closes and failures give the expected ShowVideoAd replies. SetUp builds its own
 * MaxRewardedAdAgent on a fresh MaxAdSdkAgent so its listener can be driven directly.
 */
package games.chargethechariot_tw.laplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvivia.laya.NativeMarket;
import com.ixvivia.plugin.sdk.MaxAd.MaxAdSdkAgent;
import com.ixvivia.plugin.sdk.MaxAd.MaxRewardedAdAgent;
import com.singular.sdk.Singular;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import layaair.game.browser.ExportJavaFunction;

public class AdsTest extends AppTest {
    private MaxRewardedAdAgent agent;

    @Before
    public void SetUp() {
        Start(false);
        MaxAdSdkAgent sdkAgent = new MaxAdSdkAgent();
        sdkAgent.SetActivity(activity);
        sdkAgent.SetFirebase(FirebaseAnalytics.getInstance(activity));
        agent = new MaxRewardedAdAgent();
        // This agent is separate from the app's agents: calls through NativeMarket reach the app's
        // agents, while calls on agent or its listener reach only this one.
        agent.Init(sdkAgent);
    }

    /**
     * An ad with the given revenue and a fixed network, unit, format, placement and creative.
     */
    private static MaxAd Ad(double revenue) {
        return new MaxAd() {
            public double getRevenue() { return revenue; }
            public String getNetworkName() { return "test"; }
            public String getAdUnitId() { return "unit"; }
            public MaxAdFormat getFormat() { return MaxAdFormat.REWARDED; }
            public String getPlacement() { return "shop"; }
            public String getCreativeId() { return "c1"; }
        };
    }

    /**
     * Counts messages under the tag that start with the prefix; each counted message is one logged
     * call.
     */
    private static long Count(String tag, String prefix) {
        return Logs(tag).stream().filter(m -> m.startsWith(prefix)).count();
    }

    @Test
    public void ShowVideoAdAnswersOnceWatched() {
        NativeMarket.ShowVideoAd("{\"Format\":\"Rewarded\",\"From\":\"shop\"}");
        // Idle runs the queued ad events, after which the rewarded show has been answered with an
        // empty text and one ad_impression has been logged.
        Idle();
        assertEquals("ShowVideoAd: ", LastReply());
        assertEquals(1, Count(FirebaseAnalytics.TAG, "ad_impression "));
        NativeMarket.ShowVideoAd("{\"Format\":\"Interstitial\",\"From\":\"stage\"}");
        Idle();
        assertEquals("ShowVideoAd: ", LastReply());
        // The second show comes before the next ad has loaded.
        NativeMarket.ShowVideoAd("{\"Format\":\"Rewarded\",\"From\":\"shop\"}");
        NativeMarket.ShowVideoAd("{\"Format\":\"Rewarded\",\"From\":\"shop\"}");
        Idle();
        List<String> replies = Replies();
        // Only the last two replies are compared, because the earlier ones belong to the first two
        // shows.
        assertEquals(List.of("ShowVideoAd: LoadFailed", "ShowVideoAd: "), replies.subList(replies.size() - 2, replies.size()));
    }

    @Test
    public void AdRevenueIsTotalledAndReported() {
        MaxRewardedAdListener listener = agent.GetListener();
        SharedPreferences prefs = activity.getSharedPreferences("TEMP_DATA", Context.MODE_PRIVATE);
        listener.onAdDisplayed(Ad(0.004));
        // The first impression's 0.004 is stored in AdRevenue as the running total, and nothing is
        // reported yet.
        assertEquals(0.004f, prefs.getFloat("AdRevenue", -1), 1e-6);
        assertEquals(0, Count(FirebaseAnalytics.TAG, "Total_Ads_Revenue_001 "));
        listener.onAdDisplayed(Ad(0.007));
        // 0.004 plus 0.007 makes 0.011, which brings one Total_Ads_Revenue_001 event and resets
        // the stored total to 0.
        assertEquals(0f, prefs.getFloat("AdRevenue", -1), 0);
        assertEquals(1, Count(FirebaseAnalytics.TAG, "Total_Ads_Revenue_001 "));
        listener.onAdDisplayed(Ad(0));
        // The zero-revenue impression still logs ad_impression, three in all, but adds no Singular
        // revenue event, so that count stays at two.
        assertEquals(2, Count(Singular.TAG, "adRevenue AppLovin USD"));
        assertEquals(3, Count(FirebaseAnalytics.TAG, "ad_impression "));

        // Without a country nothing is sent.
        Locale locale = Locale.getDefault();
        // A language-only locale has no country, so the 0.02 impression changes no count and does
        // not add to the total.
        Locale.setDefault(new Locale("en"));
        try {
            listener.onAdDisplayed(Ad(0.02));
        } finally {
            // Restored in finally so later tests see the original default even if the call throws.
            Locale.setDefault(locale);
        }
        assertEquals(3, Count(FirebaseAnalytics.TAG, "ad_impression "));
        assertEquals(2, Count(Singular.TAG, "adRevenue"));
        assertEquals(0f, prefs.getFloat("AdRevenue", -1), 0);
    }

    @Test
    public void UnrewardedCloseFailedLoadAndFailedDisplay() {
        // Uses the listener of SetUp's agent, so no ad is shown and the callbacks run directly.
        MaxRewardedAdListener listener = agent.GetListener();
        listener.onAdDisplayed(Ad(0));
        listener.onAdHidden(Ad(0));
        // Displayed and then hidden with no reward callback in between, the ad is answered with
        // NotEnd.
        assertEquals("ShowVideoAd: NotEnd", LastReply());

        // The next ad has not loaded: the failure is told once, then a plain LoadFailed.
        listener.onAdLoadFailed("unit", new MaxError() {
            public int getCode() { return 204; }
            public String getMessage() { return "No fill"; }
        });
        agent.ShowAd(new HashMap<>());
        // The reply is passed as the assertion message, so a failing run shows what was actually
        // sent.
        assertTrue(LastReply(), LastReply().contains("\"Info\":\"Code:204Msg:No fill\""));
        agent.ShowAd(new HashMap<>());
        assertEquals("ShowVideoAd: LoadFailed", LastReply());

        listener.onAdDisplayFailed(Ad(0), new MaxError() {
            public int getCode() { return -23; }
            public String getMessage() { return "Display failed"; }
        });
        // The display failure answers LoadFailed at once; together with the earlier plain reply
        // that makes two, while the JSON reply does not match the prefix.
        assertEquals(2, Count(ExportJavaFunction.TAG, "ShowVideoAd: LoadFailed"));
    }
}
