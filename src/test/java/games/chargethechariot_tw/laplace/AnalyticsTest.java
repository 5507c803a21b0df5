/*
 * Tests the analytics side through what the SDKs log. With Start(true), each SubmitUserData type
 * becomes the expected GameAnalytics call; with Start(false), no GameAnalytics event is logged
 * while Singular still initialises. AppsFlyer starts only after the main looper has been idled
 * following activity start, and it starts only once.
 */
package games.chargethechariot_tw.laplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.gameanalytics.sdk.GameAnalytics;
import com.ixvivia.laya.NativeMarket;
import com.ixvivia.plugin.sdk.Google.AppsFlyerStartup;
import com.singular.sdk.Singular;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class AnalyticsTest extends AppTest {
    /**
     * The most recent GameAnalytics message; it throws if none has been logged.
     */
    private static String LastEvent() {
        List<String> events = Logs(GameAnalytics.TAG);
        return events.get(events.size() - 1);
    }

    @Test
    public void SubmitUserDataSendsEachType() {
        Start(true);
        assertTrue(Logs(GameAnalytics.TAG).contains("initialize [YOUR_GA_GAME_KEY]"));
        // Each case pairs the fields the game sends with the GameAnalytics call expected from
        // them. For example, Stage "7" appears as "007" in progression events, Wave "5" becomes
        // the score 5.0, an ExistBattle without IsWin counts as Fail, and Time "12.34" is reported
        // as 12.3.
        String[][] cases = {
            {"\"Type\":\"Reward\",\"Key\":\"Diamond\",\"Value\":\"50\",\"FnType\":\"Shop\",\"FnName\":\"daily\"", "addResourceEvent [Source, Diamond, 50.0, Shop, daily]"},
            {"\"Type\":\"Consume\",\"Key\":\"Money\",\"Value\":\"20\",\"FnType\":\"Battle\",\"FnName\":\"revive\"", "addResourceEvent [Sink, Money, 20.0, Battle, revive]"},
            {"\"Type\":\"EnterBattle\",\"Stage\":\"7\",\"BattleType\":\"Main\"", "addProgressionEvent [Start, 007]"},
            {"\"Type\":\"ExistBattle\",\"Stage\":\"7\",\"BattleType\":\"Main\",\"IsWin\":\"true\",\"Wave\":\"5\"", "addProgressionEvent [Complete, 007, 5.0]"},
            {"\"Type\":\"ExistBattle\",\"Stage\":\"boss\",\"BattleType\":\"Main\",\"Wave\":\"3\"", "addProgressionEvent [Fail, boss, 3.0]"},
            {"\"Type\":\"OnError\",\"Info\":\"oops\"", "addErrorEvent [Error, oops]"},
            {"\"Type\":\"RecordPlayTime\",\"Stage\":\"12\",\"Time\":\"95.5\"", "addDesignEvent [pass_stage_playtime:012, 95.5]"},
            {"\"Type\":\"TotalPlayTime\",\"Time\":\"12.34\"", "addDesignEvent [total_play_time:12.3, 12.3]"},
            {"\"Type\":\"AvgEquiptLevel\",\"Stage\":\"3\",\"Lv\":\"4.5\"", "addDesignEvent [first_stage_avglv:003, 4.5]"},
            {"\"Type\":\"AssetsReport\",\"Asset\":\"Gold\",\"Stage\":\"3\",\"Value\":\"900\"", "addDesignEvent [player_Gold_value:3, 900.0]"},
        };
        for (String[] c : cases) {
            // Wrapped in braces here so each case can stay a bare list of fields.
            NativeMarket.SubmitUserData("{" + c[0] + "}");
            assertEquals(c[1], LastEvent());
            // Every handled type is answered with an empty JSON object.
            assertEquals("SubmitUserData: {}", LastReply());
        }
        // The 012 matches the only case with Stage 12, the RecordPlayTime one.
        assertTrue(Logs(Singular.TAG).contains("event LevelCompete_012"));

        // An unknown type sends nothing; a missing one is not answered either.
        int events = Logs(GameAnalytics.TAG).size();
        int replies = Replies().size();
        NativeMarket.SubmitUserData("{\"Type\":\"Dance\"}");
        NativeMarket.SubmitUserData("{\"Stage\":\"1\"}");
        assertEquals(events, Logs(GameAnalytics.TAG).size());
        assertEquals(replies + 1, Replies().size());
    }

    @Test
    public void GameAnalyticsOnlyWhenInstalledByPlay() {
        Start(false);
        // Singular initialises even when GameAnalytics does not.
        assertTrue(Logs(Singular.TAG).contains("init YOUR_SINGULAR_SDK_KEY"));
        NativeMarket.SubmitUserData("{\"Type\":\"EnterBattle\",\"Stage\":\"7\",\"BattleType\":\"Main\"}");
        assertEquals(List.of(), Logs(GameAnalytics.TAG));
        // Even with no event sent, the call is still answered with an empty object.
        assertEquals("SubmitUserData: {}", LastReply());
    }

    @Test
    public void AppsFlyerStartsOnceAfterConsent() throws Exception {
        // A new process.
        for (String name : new String[]{"m_CmpFlowCompleted", "m_Started"}) {
            Field field = AppsFlyerStartup.class.getDeclaredField(name);
            field.setAccessible(true);
            // These static flags outlive earlier tests in the same JVM, so they are reset by
            // reflection to start from the fresh state that a new process would have.
            field.setBoolean(null, false);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // Create, start and resume start nothing by themselves; the start waits on work queued on
        // the main looper.
        assertEquals(List.of(), Logs(AppsFlyerLib.TAG));
        Idle();
        // After Idle, the consent flow has completed, and AppsFlyer logs init with the dev key and
        // then start.
        assertEquals(List.of("init YOUR_APPSFLYER_DEV_KEY", "start"), Logs(AppsFlyerLib.TAG));
        controller.pause().resume();
        Idle();
        // Pausing and resuming adds nothing, because m_Started keeps the count at two.
        assertEquals(2, Logs(AppsFlyerLib.TAG).size());
    }
}
