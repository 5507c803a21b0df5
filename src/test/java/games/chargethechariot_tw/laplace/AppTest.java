/*
 * Base for the Robolectric tests of the app: Start may first record Google Play as the installer,
 * then builds and sets up MainActivity and runs the main looper dry. Idle runs whatever has been
 * posted to the main thread, so tests call it before reading answers that arrive later. Replies
 * and LastReply read the messages logged under ExportJavaFunction.TAG, which is where the bridge's
 * answers appear.
 */
package games.chargethechariot_tw.laplace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvivia.laya.NativeMarket;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;

// Starts MainActivity as the app does and reads what the stand-ins logged.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected final NativeMarket market = new NativeMarket();
    protected MainActivity activity;

    protected void Start(boolean installedByPlay) {
        if (installedByPlay) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setInstallSourceInfo("fortress.of.gears", "com.android.vending", "com.android.vending");
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle();
    }

    protected static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> Logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static List<String> Replies() {
        return Logs(ExportJavaFunction.TAG);
    }

    protected static String LastReply() {
        List<String> replies = Replies();
        // Gives null when nothing has been logged under the tag yet.
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }
}
