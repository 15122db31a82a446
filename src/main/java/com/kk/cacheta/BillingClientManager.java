/*
 * Wraps one static Google Play BillingClient for in-app products. init builds the client with a
 * purchase-update listener that routes results to an OnPurchaseCallBack, stores the Activity and
 * starts a connection. connectionService connects and, once setup returns OK, runs the follow-up
 * request chosen by a PayAction, so a helper that finds the client disconnected can ask for a
 * reconnect that repeats its own query. The query, purchase, consume and acknowledge helpers share
 * the static client, the connected flag and the Activity, and throw IllegalArgumentException if
 * init has not run. Product details for PayAction.GetList become a JSON array passed to SDKBridge.
 */
package com.kk.cacheta;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClientManager {

    private static final String TAG = BillingClientManager.class.getName();
    /**
     * Shared by every static method and null until init runs; the guard at the top of each helper
     * checks this field.
     */
    private static BillingClient billingClient;
    /**
     * Set true only when setup returns OK and false on disconnect; isConnect needs both this flag
     * and the client's own CONNECTED state.
     */
    private static boolean mIsServiceConnected;
    /**
     * Activity given to init; launchBillingFlow shows the purchase screen from it.
     */
    private static Activity mActivity;

    /**
     * Gets the outcome of each purchase update: onPaySuccess for OK with a non-null list,
     * onUserCancel for USER_CANCELED, and responseCode for every other case.
     */
    public interface OnPurchaseCallBack {
        void onPaySuccess(List<Purchase> purchaseList);

        void onUserCancel();

        void responseCode(int responseCode, List<Purchase> purchaseList);
    }

    /**
     * Must run before any other method here. Calling it again replaces the client and Activity and
     * starts a fresh connection with no follow-up action.
     */
    public static void init(Activity activity, OnPurchaseCallBack listener) {
        // Establish a connection to Google Play.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        Log.d(MyApplication.TAG, "onPurchasesUpdated " + billingResult.getResponseCode());
                        // OK with a null list fails this test and falls to the last branch, so
                        // responseCode then receives OK and null.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            listener.onPaySuccess(list);
                        } else if (billingResult.getResponseCode() ==
                                BillingClient.BillingResponseCode.USER_CANCELED) {
                            listener.onUserCancel();
                        } else {
                            listener.responseCode(billingResult.getResponseCode(), list);
                        }
                    }
                })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        mActivity = activity;
        // PayAction.None only connects; no query runs after setup.
        connectionService(PayAction.None);
    }

    /**
     * There is no null guard here, so calling it before init throws NullPointerException on
     * billingClient.
     */
    public static boolean isConnect() {
        return billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED && mIsServiceConnected;
    }

    /**
     * Chooses what runs after a successful setup: None nothing, StartPay a details query for
     * AppActivity.app.skuName, History the purchase history, GetList details for googlePayList,
     * QueryPurchase the owned purchases. All of them use the INAPP type.
     */
    public enum PayAction{
        None,
        StartPay,
        History,
        GetList,
        QueryPurchase,
    }
    /**
     * The follow-up runs inside the setup callback, so it happens only when setup returns OK. A
     * failed setup leaves mIsServiceConnected unchanged and runs no action.
     */
    public static void connectionService(PayAction action) {
        if (billingClient == null) {
            throw new IllegalArgumentException("Please call init(); first!");
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    mIsServiceConnected = true;

                    Log.d(MyApplication.TAG, "mIsServiceConnected = true");

                    if(action == PayAction.StartPay) {
                        // Details results go to AppActivity.app as the
                        // ProductDetailsResponseListener.
                        queryDetailsAsync(action, BillingClient.ProductType.INAPP, AppActivity.app, AppActivity.app.skuName);
                    }
                    else if(action == PayAction.History) {
                        queryPurchaseHistoryAsync(BillingClient.ProductType.INAPP, AppActivity.app);
                    }
                    else if(action == PayAction.GetList) {
                        // googlePayList is copied into a String array to fill the productIds
                        // varargs.
                        queryDetailsAsync(action, BillingClient.ProductType.INAPP, AppActivity.app, AppActivity.app.googlePayList.toArray(new String[0]));
                    }
                    else if(action == PayAction.QueryPurchase) {
                        Log.d(MyApplication.TAG, "queryPurchasesAsync");
                        queryPurchasesAsync(BillingClient.ProductType.INAPP);
                    }
                }
            }
            // After a disconnect isConnect reports false, so the next helper call starts a new
            // connection.
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                mIsServiceConnected = false;
            }
        });

    }

    /**
     * QueryProductDetails：Queries the product details.
     * Should only be called after the connection is ready.
     *
     * @param productType product type
     * @param listener    Listener for product query
     * @param productIds  product's productID
     */
    public static void queryDetailsAsync(PayAction action, @BillingClient.ProductType String productType, ProductDetailsResponseListener listener, String... productIds) {
        if (billingClient == null) {
            throw new IllegalArgumentException("queryDetailsAsync(); error . Please call init(); first!");
        }
        // A reconnect with the same action runs this query again from the setup callback. The
        // query below is still sent right away.
        if (!isConnect()) {
            connectionService(action);
        }
        // One Product entry is built for each id, and each is typed INAPP.
        List<QueryProductDetailsParams.Product> ids = new ArrayList<>();
        for (String id : productIds) {
            ids.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(ids)
                        .build();
        // Only StartPay and GetList send a request. Any other action builds the params and returns
        // without querying.
        if(action == PayAction.StartPay) {
            // Results go to AppActivity.app.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, AppActivity.app);
        }
        else if(action == PayAction.GetList) {
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override public void onProductDetailsResponse(
                            BillingResult billingResult,
                            List<ProductDetails> productDetails) {
                            // On any code other than OK, nothing is sent to SDKBridge.
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                JSONArray jsonList = new JSONArray();
                                for(int i = 0; i < productDetails.size(); i++) {
                                    ProductDetails items = productDetails.get(i);
                                    try{
                                        // Each entry is built by joining strings. For example,
                                        // price "$0.99" and id "gem_1" give
                                        // {"localPrice":"$0.99","productID":"gem_1"}. A
                                        // JSONException while parsing skips only that product, and
                                        // the loop goes on.
                                        String jsonObject = "{\"localPrice\":\"" + items.getOneTimePurchaseOfferDetails().getFormattedPrice() + "\"" +
                                                ",\"productID\":\"" + items.getProductId() + "\"}";
                                        JSONObject item = new JSONObject(jsonObject);
                                        jsonList.put(item);
                                    }
                                    catch (JSONException e) {
                                        Log.d(MyApplication.TAG, "queryDetailsAsync error");
                                        e.printStackTrace();
                                    }
                                }
                                // Sent once with every product that parsed; an empty result gives
                                // "[]".
                                SDKBridge.onQueryGooglePayList(jsonList.toString());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Starts an asynchronous in-app billing purchase flow
     *
     * @param productDetailsParams The launching params required for a purchase flow
     * @return BillingResult
     */
    public static BillingResult launchBillingFlow(BillingFlowParams.ProductDetailsParams productDetailsParams) {
        // mActivity is checked too, because the flow is launched from it.
        if (mActivity == null || billingClient == null) {
            throw new IllegalArgumentException("launchBillingFlow(); error . Please call init(); first!");
        }
        // A reconnect here uses StartPay, so a successful setup also starts a details query for
        // skuName. The flow below is launched at once either way.
        if (!isConnect()) {
            connectionService(PayAction.StartPay);
        }
        // Each flow carries exactly one product.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        // AppActivity.app.orderInfo is attached as the account id, so it comes back on the
        // resulting Purchase.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(AppActivity.app.orderInfo)
                .build();
        // Returns only the launch result. The purchase outcome arrives later through the listener
        // set in init.
        return billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    /**
     * To determine if billing features supported by the Google Play Store
     *
     * @param featureType featureType of billing. such as {@link BillingClient.FeatureType#SUBSCRIPTIONS} .
     * @return Whether the feature is supported or not
     */
    public static boolean isFeatureSupported(@BillingClient.FeatureType String featureType) {
        if (billingClient == null) {
            throw new IllegalArgumentException("isFeatureSupported(); error . Please call init(); first!");
        }
        if (!isConnect()) {
            // Reconnects with StartPay, which also queries skuName details after setup.
            connectionService(PayAction.StartPay);
        }
        BillingResult billingResult = billingClient.isFeatureSupported(featureType);
        // Any code other than OK is logged with its debug message and reported as false.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        } else {
            Log.e(MyApplication.TAG, "isFeatureSupported: isFeatureSupported = false , errorMsg : " + billingResult.getDebugMessage());
            return false;
        }
    }

    /**
     * Consume the purchase product after the purchase payment
     *
     * @param purchase     Purchase
     * @param listener     The interface ConsumeResponseListener should be implemented by
     *                     developers to listen for consume of purchases
     */
    public static void consumeAsync(
            @NonNull Purchase purchase,
            @NonNull ConsumeResponseListener listener) {
        if (billingClient == null) {
            throw new IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
        }
        if (!isConnect()) {
            connectionService(PayAction.StartPay);
        }
        // Only a purchase that is PURCHASED and not yet acknowledged is consumed. Otherwise
        // nothing is sent and listener is never called.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // Consuming lets the same INAPP product be bought again; the result comes back on
            // listener.
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Confirm purchase
     *
     * @param purchase Purchase
     * @param listener For purchase listeners
     */
    public static void acknowledgePurchase(
            @NonNull Purchase purchase,
            @NonNull AcknowledgePurchaseResponseListener listener) {
        if (billingClient == null) {
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }
        if (!isConnect()) {
            connectionService(PayAction.StartPay);
        }
        // Same condition as consumeAsync, so a pending or already acknowledged purchase is skipped
        // and listener is not called.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }

    /**
     * Query purchases based on product types
     *
     * @param productType product type
     */
    public static void queryPurchasesAsync(@BillingClient.ProductType String productType) {
        if (billingClient == null) {
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }
        // Unlike the other helpers, this one does not reconnect when the client is disconnected.
        final QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder().setProductType(productType).build();
        // Owned purchases of productType are delivered to AppActivity.app.
        billingClient.queryPurchasesAsync(params, AppActivity.app);
    }

    /**
     * Query purchase history based on product types
     *
     * @param productType product type
     * @param listener    result listener for purchases
     */
    public static void queryPurchaseHistoryAsync(
            @BillingClient.ProductType String productType,
            @NonNull PurchaseHistoryResponseListener listener) {
        if (billingClient == null) {
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }
        // History for productType goes to the given listener; no connection check is made here.
        billingClient.queryPurchaseHistoryAsync(productType, listener);
    }
}
