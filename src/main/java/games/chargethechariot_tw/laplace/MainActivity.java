/*
 * The app's activity. onCreate registers it with NativeMarket and then has PluginManager build and
 * start the channel adapter. Each later lifecycle callback runs the platform handler first and
 * then forwards to PluginManager.
 */
package games.chargethechariot_tw.laplace;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixvivia.laya.NativeMarket;
import com.ixvivia.plugin.PluginManager;

// The start: hands the activity to the bridge, and its lifecycle to PluginManager.
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before PluginManager.OnCreate, so the bridge already has the activity when the
        // adapter's OnCreate runs.
        NativeMarket.SetActivity(this, this);
        // Must come before every other forward, since it creates the adapter those forwards call.
        PluginManager.OnCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginManager.OnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginManager.OnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginManager.OnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginManager.OnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginManager.OnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginManager.OnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginManager.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginManager.OnConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never finishes the activity by itself;
        // PluginManager decides, through the adapter and DefaultExit.
        PluginManager.OnBackPressed();
    }
}
