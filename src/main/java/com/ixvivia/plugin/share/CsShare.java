/*
 * Shares plain text through the system chooser. OneKeyShare posts to the main thread, builds an
 * ACTION_SEND intent from the params' Text and Title, and starts it from PluginManager's activity.
 */
package com.ixvivia.plugin.share;

import android.content.Intent;
import android.util.Log;

import com.ixvivia.plugin.PluginManager;

import java.util.HashMap;
import java.util.Objects;

// No channel here shares: the share goes out through Android's share sheet.
public class CsShare {
    private final static String TAG = "CsShare";
    private static CsShare m_Instance = null;

    public static CsShare GetInstance() {
        if (m_Instance == null) {
            m_Instance = new CsShare();
        }
        return m_Instance;
    }

    public void OneKeyShare(HashMap<String, Object> params) {
        PluginManager.RunInGuiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "OneKeyShare");
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // A missing Text sends an empty string, a missing Title gives the chooser a null
                // title, and values that are not strings are sent as their toString.
                send.putExtra(Intent.EXTRA_TEXT, Objects.toString(params.get("Text"), ""));
                // PluginManager.OnCreate must have run, since the activity comes from it. params
                // is read only when the runnable runs.
                PluginManager.GetActivity().startActivity(
                        Intent.createChooser(send, Objects.toString(params.get("Title"), null)));
            }
        });
    }
}
