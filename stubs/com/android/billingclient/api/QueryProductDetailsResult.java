// Stand-in for Play Billing (a store service that isn't rebuilt here): the products a query found.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsResult {
    private final List<ProductDetails> m_ProductDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        m_ProductDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return m_ProductDetailsList;
    }
}
