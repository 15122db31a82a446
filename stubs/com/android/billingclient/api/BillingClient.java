// Stand-in for Google Play Billing (not served here; needs the Play Store): a client that talks to
// the process-wide BillingStore instead of the Play Store. Every listener is called synchronously
// on the calling thread, before the method returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted for the API's shape; the store never makes a pending purchase. */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("A context is required.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required.");
            }
            return new BillingClient(context, listener);
        }
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Connects at once and always reports OK, and onBillingServiceDisconnected is never
        // called, while the library binds to the Play Store service asynchronously and can report
        // a failure or a disconnection.
        connectionState = ConnectionState.CONNECTED;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    /** Answers with the requested products the catalogue knows, in request order. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String price = BillingStore.priceOf(product.getProductId());
            if (price != null) {
                details.add(new ProductDetails(product.getProductId(), price));
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    /**
     * Buys the first ProductDetailsParams' product. The outcome goes to the PurchasesUpdatedListener:
     * ITEM_ALREADY_OWNED when the product is owned, OK with the new purchase when the purchase was
     * marked paid, USER_CANCELED otherwise. The returned result only says whether the flow started.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is never used and no purchase screen is shown, while the library opens the
        // Google Play purchase screen over the given activity.
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        if (list.isEmpty() || list.get(0).getProductDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product details were given.");
        }
        String productId = list.get(0).getProductDetails().getProductId();
        if (BillingStore.priceOf(productId) == null) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product: " + productId);
        }
        if (BillingStore.ownsProduct(productId)) {
            listener.onPurchasesUpdated(
                    result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
        } else {
            Purchase purchase = BillingStore.buy(
                    productId, context.getPackageName(), params.getObfuscatedAccountId());
            if (purchase != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            } else {
                listener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "The purchase was not paid."), null);
            }
        }
        return result(BillingResponseCode.OK, "");
    }

    /** This plain store supports every feature, so any feature answers OK. */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        if (BillingStore.consume(token)) {
            responseListener.onConsumeResponse(result(BillingResponseCode.OK, ""), token);
        } else {
            responseListener.onConsumeResponse(
                    result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned."), token);
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        if (BillingStore.acknowledge(params.getPurchaseToken())) {
            responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
        } else {
            responseListener.onAcknowledgePurchaseResponse(
                    result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned."));
        }
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // The product type in params is ignored, so every owned purchase comes back, while the
        // library lists only purchases of the requested type.
        responseListener.onQueryPurchasesResponse(
                result(BillingResponseCode.OK, ""), BillingStore.ownedPurchases());
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener responseListener) {
        // productType is ignored and every purchase ever made is listed, while the library gives
        // only the most recent purchase for each product of that type.
        responseListener.onPurchaseHistoryResponse(
                result(BillingResponseCode.OK, ""), BillingStore.purchaseHistory());
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(debugMessage)
                .build();
    }
}
