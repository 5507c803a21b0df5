/*
 * Gives tests control of BillingClient's list of unconsumed purchases. Clear empties it, AddPaid
 * appends one order built as purchase JSON, and Unconsumed counts what remains.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

// Tests only: the paid side of the stand-in store, which nothing outside the tests reaches.
public class TestStore {
    public static void Clear() {
        BillingClient.s_Unconsumed.clear();
    }

    public static void AddPaid(String orderId, String productId, String accountId, long purchaseTime, String signature)
            throws JSONException {
        // The token is "token-" plus the order id, so order "A1" gets "token-A1" and each order's
        // token is distinct from the others'.
        JSONObject json = new JSONObject().put("orderId", orderId).put("productId", productId)
                .put("purchaseTime", purchaseTime).put("purchaseState", 1)
                .put("purchaseToken", "token-" + orderId).put("obfuscatedAccountId", accountId);
        // The signature is stored as given and is not checked here.
        BillingClient.s_Unconsumed.add(new Purchase(json.toString(), signature));
    }

    public static int Unconsumed() {
        return BillingClient.s_Unconsumed.size();
    }
}
