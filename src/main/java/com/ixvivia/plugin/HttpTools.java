/*
 * Sends GET requests through one AsyncHttpClient shared by every caller; the given handler
 * receives the response.
 */
package com.ixvivia.plugin;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class HttpTools {
    private static final AsyncHttpClient m_Client = new AsyncHttpClient();

    public static void DoHttpGet(String url, AsyncHttpResponseHandler handler) {
        m_Client.get(url, handler);
    }
}
