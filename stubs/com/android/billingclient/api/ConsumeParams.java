// Stand-in for Play Billing (a store service that isn't rebuilt here): which purchase to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    final String m_PurchaseToken;

    private ConsumeParams(String purchaseToken) {
        m_PurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String m_PurchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            m_PurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(m_PurchaseToken);
        }
    }
}
