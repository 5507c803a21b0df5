// Stand-in for Play Billing (a store service that isn't rebuilt here): the products to look up.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> m_ProductList;

    private QueryProductDetailsParams(List<Product> productList) {
        m_ProductList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> m_ProductList;

        public Builder setProductList(List<Product> productList) {
            m_ProductList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(m_ProductList);
        }
    }

    public static class Product {
        final String m_ProductId;

        private Product(String productId) {
            m_ProductId = productId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String m_ProductId;

            public Builder setProductId(String productId) {
                m_ProductId = productId;
                return this;
            }

            /**
             * The type is dropped and build checks nothing here, whereas the real builder keeps
             * the type and throws when the id or type is missing.
             */
            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product(m_ProductId);
            }
        }
    }
}
