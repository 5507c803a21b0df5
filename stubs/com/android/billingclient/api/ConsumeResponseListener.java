// Stand-in for Play Billing (a store service that isn't rebuilt here): the consume listener.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
