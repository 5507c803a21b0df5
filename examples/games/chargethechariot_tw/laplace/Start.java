/*
 * Runs MainActivity under Robolectric, then turns each line of standard input into a reflective
 * call on NativeMarket and prints every reply logged under ExportJavaFunction.TAG since the
 * previous line. main drives the single Run test through JUnitCore, so the @RunWith runner still
 * applies. It prints each failure's trace and exits with status 0 only when the test passed.
 */
package games.chargethechariot_tw.laplace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.ixvivia.laya.NativeMarket;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;

// The start: MainActivity under Robolectric (the Android host here), with standard input playing
// the game scripts' part. Each line is a NativeMarket call, its name then optionally its one
// argument ("GetData {\"K\":\"level\"}"); each reply is printed as "Name: text".
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void Run() throws Exception {
        // Android gives each device its ANDROID_ID (a random 64-bit value, 16 hex digits) before any app runs.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new SecureRandom().nextLong()));
        // setup() takes the activity through create, start, resume and visible, so NativeMarket
        // and PluginManager are wired before the first line is read.
        Robolectric.buildActivity(MainActivity.class).setup();
        NativeMarket market = new NativeMarket();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Index of the first reply not yet printed. ShadowLog keeps the whole history, so this
        // index only grows and each reply prints once.
        int printed = 0;
        for (String line; (line = input.readLine()) != null; ) {
            // Splits at the first space only: "GetData {\"K\": 1}" gives the name "GetData" and
            // the argument "{\"K\": 1}" with its space kept.
            String[] call = line.trim().split(" ", 2);
            Method method = null;
            // Inherited public methods such as toString match as well; when several share a name,
            // the last one getMethods lists is used.
            for (Method m : NativeMarket.class.getMethods()) {
                if (m.getName().equals(call[0])) {
                    method = m;
                }
            }
            if (method == null) {
                System.out.println("No such call: " + call[0]);
                continue;
            }
            // The text after the name goes to a one-parameter method, or null if the line has
            // none; for any other method that text is ignored.
            Object[] arguments = method.getParameterCount() == 1 ? new Object[]{call.length > 1 ? call[1] : null} : new Object[0];
            try {
                method.invoke(Modifier.isStatic(method.getModifiers()) ? null : market, arguments);
                // Runs what the call posted to the main looper, so replies sent from there are
                // logged before they are read.
                shadowOf(Looper.getMainLooper()).idle();
            } finally {
                List<ShadowLog.LogItem> replies = ShadowLog.getLogsForTag(ExportJavaFunction.TAG);
                for (; printed < replies.size(); printed++) {
                    System.out.println(replies.get(printed).msg);
                }
            }
        }
    }
}
