// Stand-in for the LayaAir engine's bridge, a host that can't be had here: where the engine hands
// each reply to the game's scripts, this logs it, "Name: text", under its own tag.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static final String TAG = "ExportJavaFunction";

    public static void CallBackToJS(Object target, String name, String text) {
        Log.i(TAG, name + ": " + text);
    }
}
