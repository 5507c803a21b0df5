// Stand-in for Play Billing (a store service that isn't rebuilt here): a purchase, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String m_OriginalJson;
    private final String m_Signature;
    private final JSONObject m_Json;

    public Purchase(String originalJson, String signature) throws JSONException {
        m_OriginalJson = originalJson;
        m_Signature = signature;
        m_Json = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return m_OriginalJson; }
    public String getSignature() { return m_Signature; }
    public String getOrderId() { return m_Json.optString("orderId", null); }
    /**
     * Only the single productId field is read here, so a missing one gives a list holding "",
     * whereas the real class also reads a productIds array.
     */
    public List<String> getProducts() { return Collections.singletonList(m_Json.optString("productId")); }
    public long getPurchaseTime() { return m_Json.optLong("purchaseTime"); }
    // 1 is a paid purchase.
    public int getPurchaseState() { return m_Json.optInt("purchaseState"); }
    public String getPurchaseToken() { return m_Json.optString("purchaseToken"); }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(m_Json.optString("obfuscatedAccountId", null));
    }

    public static class AccountIdentifiers {
        private final String m_ObfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            m_ObfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return m_ObfuscatedAccountId;
        }
    }
}
