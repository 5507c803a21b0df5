// Stand-in for Play Billing (a store service that isn't rebuilt here): the store answers on the main thread. Its
// catalogue is catalogue.properties beside this file; it keeps the paid purchases that are not yet
// consumed. No billing flow here pays: each ends with USER_CANCELED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    public static class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    static final List<Purchase> s_Unconsumed = new ArrayList<>();

    private final PurchasesUpdatedListener m_Listener;
    private boolean m_IsReady = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        m_Listener = listener;
    }

    /**
     * The context is ignored here, whereas the real builder keeps it to connect to the Play
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener m_Listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_Listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(m_Listener);
        }
    }

    public boolean isReady() {
        return m_IsReady;
    }

    /**
     * Setup always succeeds here and the client never reports a disconnection, whereas the real
     * client binds to Google Play and can fail or lose the connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        Post(() -> {
            m_IsReady = true;
            listener.onBillingSetupFinished(Result(BillingResponseCode.OK));
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        return Result(FeatureType.PRODUCT_DETAILS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Properties catalogue = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.m_ProductList) {
            String entry = catalogue.getProperty(product.m_ProductId);
            if (entry == null) {
                continue;
            }
            String[] fields = entry.split(";");
            found.add(new ProductDetails(product.m_ProductId, fields[0],
                    new ProductDetails.OneTimePurchaseOfferDetails(Long.parseLong(fields[1]), fields[2], fields[3])));
        }
        Post(() -> listener.onProductDetailsResponse(Result(BillingResponseCode.OK), new QueryProductDetailsResult(found)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Post(() -> m_Listener.onPurchasesUpdated(Result(BillingResponseCode.USER_CANCELED), null));
        return Result(BillingResponseCode.OK);
    }

    /**
     * The product type is ignored here and every stored purchase is returned, whereas the real
     * client returns only purchases of the type requested.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(s_Unconsumed);
        Post(() -> listener.onQueryPurchasesResponse(Result(BillingResponseCode.OK), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = s_Unconsumed.removeIf(purchase -> purchase.getPurchaseToken().equals(params.m_PurchaseToken));
        Post(() -> listener.onConsumeResponse(Result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.m_PurchaseToken));
    }

    private static BillingResult Result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    private static void Post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
