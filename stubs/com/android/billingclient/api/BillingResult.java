// Stand-in for Play Billing (a store service that isn't rebuilt here): a response code with its debug message.
package com.android.billingclient.api;

public class BillingResult {
    private final int m_ResponseCode;
    private final String m_DebugMessage;

    BillingResult(int responseCode, String debugMessage) {
        m_ResponseCode = responseCode;
        m_DebugMessage = debugMessage;
    }

    public int getResponseCode() {
        return m_ResponseCode;
    }

    public String getDebugMessage() {
        return m_DebugMessage;
    }
}
