/*
 * Calls the bridge methods of NativeMarket on a MainActivity started without a Play install
 * source. Each answer is checked through the last message under the reply tag, and each side
 * effect through Robolectric shadows: window flags, clipboard, vibrator, started intents, dialogs
 * and the process kill. A call whose answer or effect is posted to the main thread is followed by
 * Idle before anything is read. Calls with no Idle after them, such as IsLogined, GetDeviceId or
 * SaveData, must answer synchronously for their assertions to hold.
 */
package games.chargethechariot_tw.laplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import com.ixvivia.laya.NativeMarket;
import com.ixvivia.plugin.user.CsUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class BridgeTest extends AppTest {
    @Before
    public void SetUp() {
        Start(false);
    }

    /**
     * Masks out only the FLAG_KEEP_SCREEN_ON bit, so other window flags in the same int do not
     * affect the result.
     */
    private boolean ScreenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void InitKeepsTheScreenOn() {
        // The flag is clear before Init, so the later assertTrue shows that Init itself sets it
        // once its posted work has run.
        assertFalse(ScreenKeptOn());
        market.Init();
        Idle();
        assertTrue(ScreenKeptOn());
    }

    @Test
    public void LoginIsAnsweredOnceTheSdksAreInitialised() {
        NativeMarket.Login();
        Idle();
        assertEquals("Login: {}", LastReply());
        // A new start: the SDKs answer on the main thread, after the call.
        Robolectric.buildActivity(MainActivity.class).create();
        CsUser.GetInstance().Login();
        // Right after CsUser's Login only the first reply exists, because the fresh activity's
        // answer is still queued; Idle then delivers it as a second, identical reply.
        assertEquals(1, Replies().size());
        Idle();
        assertEquals(List.of("Login: {}", "Login: {}"), Replies());
    }

    @Test
    public void Logout() {
        NativeMarket.Logout();
        Idle();
        assertEquals("Logout: {}", LastReply());
    }

    @Test
    public void IsLogined() {
        market.IsLogined();
        // The answer comes synchronously, with code 0 and IsLogined -1 when no login has taken
        // place.
        assertEquals("IsLogined: {\"code\":0,\"param\":{\"IsLogined\":-1}}", LastReply());
    }

    @Test
    public void ChannelAnswersNeedNoReply() {
        market.SwitchAccount();
        NativeMarket.ShowBubbleView();
        market.ExitGame();
        Idle();
        // None of the three calls gives a reply; their effect shows only in the GoogleSdkAdapter
        // log, and the trailing space in "ExitGame " is part of the logged message.
        assertEquals(List.of(), Replies());
        assertTrue(Logs("GoogleSdkAdapter").containsAll(List.of("AccountSwitch", "ExitGame ")));
    }

    @Test
    public void ChannelAndPacketNames() {
        market.GetUserChannelName("");
        assertEquals("GetUserChannelName: Google", LastReply());
        NativeMarket.GetPacketName("");
        assertEquals("GetPacketName: fortress.of.gears b:20261102_1340", LastReply());
    }

    @Test
    public void GetFontWidthMeasuresWithTheFont() throws Exception {
        // ChatList holds character codes separated by spaces (72 is 'H', 105 is 'i'); the reply
        // echoes FontSize and maps each code to its measured width in Table.
        NativeMarket.GetFontWidth("{\"ChatList\":\"72 105\",\"FontName\":\"layabox\",\"FontSize\":\"22\"}");
        // Every reply is the method name, a colon and a space, then the payload, so that prefix is
        // cut off before the JSON is parsed.
        JSONObject reply = new JSONObject(LastReply().substring("GetFontWidth: ".length()));
        assertEquals("22", reply.getString("FontSize"));
        // DejaVu Sans at 22; the default typeface gives 16 and 5.
        assertEquals(17, reply.getJSONObject("Table").getDouble("72"), 0);
        assertEquals(6, reply.getJSONObject("Table").getDouble("105"), 0);
    }

    @Test
    public void GetSystemWidthHeight() throws Exception {
        NativeMarket.GetSystemWidthHeight("");
        Idle();
        JSONObject size = new JSONObject(LastReply().substring("GetSystemWidthHeight: ".length()));
        // Only top is pinned, to 0; height is only required to be positive, since it depends on
        // the display Robolectric configures.
        assertEquals(0, size.getInt("top"));
        assertTrue(size.getInt("height") > 0);
    }

    @Test
    public void GetSystemLanguage() {
        NativeMarket.GetSystemLanguage();
        // en-US is Robolectric's default locale, written as language and region joined by a
        // hyphen.
        assertEquals("GetSystemLanguage: en-US", LastReply());
    }

    @Test
    public void OneKeyShareOpensTheShareSheet() {
        market.OneKeyShare("{\"Text\":\"Join me\",\"Title\":\"Share\"}");
        Idle();
        // The text travels inside a chooser, so the inner intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void GetDeviceId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        NativeMarket.GetDeviceId();
        assertEquals("GetDeviceId: a1b2c3", LastReply());
    }

    @Test
    public void CopyToClipboard() {
        NativeMarket.CopyToClipboard("code-42");
        Idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getText().toString());
        assertEquals("CopyToClipboard: code-42", LastReply());
    }

    @Test
    public void KeepScreenOn() {
        NativeMarket.KeepScreenOn("true");
        Idle();
        assertTrue(ScreenKeptOn());
        NativeMarket.KeepScreenOn("false");
        Idle();
        assertFalse(ScreenKeptOn());
        assertEquals("KeepScreenOn: {}", LastReply());
    }

    @Test
    public void Vibrate() {
        NativeMarket.Vibrate("200");
        Idle();
        // The string argument is the duration in milliseconds, as read back from the shadow
        // Vibrator.
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("Vibrate: {}", LastReply());
    }

    @Test
    public void GetSystemInfoAddsTheDebugFile() throws Exception {
        // The file name is the package name plus ".DEBUG", placed in the external files directory;
        // the reply holds its content without the final newline ("a\nb\n" becomes "a\nb").
        Files.writeString(new File(activity.getExternalFilesDir(null), "fortress.of.gears.DEBUG").toPath(), "a\nb\n");
        NativeMarket.GetSystemInfo();
        JSONObject info = new JSONObject(LastReply().substring("GetSystemInfo: ".length()));
        assertEquals("android", info.getString("platform"));
        assertEquals("2660", info.getString("sdk_version"));
        assertEquals(1, info.getInt("sdk_version_cnt"));
        assertEquals("a\nb", info.getString("debug_file_context"));
    }

    @Test
    public void ForceCrashAnswersThenCrashes() {
        NativeMarket.ForceCrash();
        // The reply is logged at once with an empty payload, while the crash itself is a posted
        // task that throws only when Idle runs it.
        assertEquals("ForceCrash: ", LastReply());
        assertThrows(RuntimeException.class, AppTest::Idle);
    }

    @Test
    public void SaveDataAndGetData() {
        // K is the key and V the value: a stored key reads back "12", an unknown key gives null,
        // SaveData without V answers null instead of true, and GetData without K answers null.
        NativeMarket.SaveData("{\"K\":\"level\",\"V\":\"12\"}");
        assertEquals("SaveData: true", LastReply());
        NativeMarket.GetData("{\"K\":\"level\"}");
        assertEquals("GetData: 12", LastReply());
        NativeMarket.GetData("{\"K\":\"gold\"}");
        assertEquals("GetData: null", LastReply());
        NativeMarket.SaveData("{\"K\":\"level\"}");
        assertEquals("SaveData: null", LastReply());
        NativeMarket.GetData("{}");
        assertEquals("GetData: null", LastReply());
    }

    @Test
    public void LifecycleReachesTheAdapter() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Logs("GoogleSdkAdapter").contains("exist saved sdkversion:2660"));
        // Each update check asks Play, which is missing here.
        int checks = Logs("PlayCore").size();
        controller.pause().resume();
        assertEquals(checks + 1, Logs("PlayCore").size());
        // A cancelled result for request code 98766 adds one Play check; an OK result for it, and
        // a cancelled one for 98765, add none.
        controller.get().onActivityResult(98766, Activity.RESULT_CANCELED, null);
        assertEquals(checks + 2, Logs("PlayCore").size());
        controller.get().onActivityResult(98766, Activity.RESULT_OK, null);
        controller.get().onActivityResult(98765, Activity.RESULT_CANCELED, null);
        assertEquals(checks + 2, Logs("PlayCore").size());
        // Takes the activity through the remaining lifecycle steps so that each callback name
        // appears in the adapter's log.
        controller.pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();
        assertTrue(Logs("GoogleSdkAdapter").containsAll(
                List.of("OnStart", "OnRestart", "OnResume", "OnNewIntent", "OnPause", "OnStop", "OnDestroy")));
    }

    @Test
    public void BackAsksThenExitEndsTheProcess() {
        activity.onBackPressed();
        // Back opens a confirmation dialog; its positive button kills the process only after Idle
        // runs the posted work.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
