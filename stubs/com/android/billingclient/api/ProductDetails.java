// Stand-in for Play Billing (a store service that isn't rebuilt here): a product of the store's catalogue.
package com.android.billingclient.api;

public class ProductDetails {
    private final String m_ProductId;
    private final String m_Title;
    private final OneTimePurchaseOfferDetails m_OfferDetails;

    /**
     * The fields are passed in directly here, whereas the real class parses them from the store's
     * JSON.
     */
    ProductDetails(String productId, String title, OneTimePurchaseOfferDetails offerDetails) {
        m_ProductId = productId;
        m_Title = title;
        m_OfferDetails = offerDetails;
    }

    public String getProductId() {
        return m_ProductId;
    }

    public String getTitle() {
        return m_Title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return m_OfferDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long m_PriceAmountMicros;
        private final String m_PriceCurrencyCode;
        private final String m_FormattedPrice;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
            m_PriceAmountMicros = priceAmountMicros;
            m_PriceCurrencyCode = priceCurrencyCode;
            m_FormattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros() {
            return m_PriceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return m_PriceCurrencyCode;
        }

        public String getFormattedPrice() {
            return m_FormattedPrice;
        }
    }
}
