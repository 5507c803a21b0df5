// Stand-in for Play Billing (a store service that isn't rebuilt here): the listener for the purchases not yet consumed.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
