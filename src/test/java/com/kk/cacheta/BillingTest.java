/*
 * Drives Play billing through SDKBridge the way scripts would, against BillingStore, whose
 * products and paid or unpaid answer each test sets. A purchase should produce a pay-success
 * script followed by a consume-success script with the same purchase json, signature and order id.
 * Unpaid, unknown-product and malformed cases should send nothing or a failure script.
 */
package com.kk.cacheta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Play billing through the stand-in store, as the game's scripts call it. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private AppActivity app;

    @Before
    public void startApp() {
        // The store is reset and stocked before the app starts, so every test begins with only gem
        // and coin for sale.
        BillingStore.resetForTests();
        BillingStore.addProductForTests("gem", "$0.99");
        BillingStore.addProductForTests("coin", "$1.99");
        app = AppHarness.startLoaded();
    }

    private static String js(String name, Purchase p, String orderId) {
        // Builds the exact script a purchase callback sends: purchase json, signature and order
        // id, each in single quotes.
        return "SDKBridge." + name + "('" + p.getOriginalJson() + "','" + p.getSignature() + "','" + orderId + "');";
    }

    /** A paid purchase the app never got to consume, as when it stopped before the answer came. */
    private Purchase ownedPurchase() {
        List<Purchase> bought = new ArrayList<>();
        // A temporary callback captures the purchase in place of the activity, so nothing consumes
        // it and it stays owned.
        BillingClientManager.init(app, new BillingClientManager.OnPurchaseCallBack() {
            public void onPaySuccess(List<Purchase> list) { bought.addAll(list); }
            public void onUserCancel() { }
            public void responseCode(int code, List<Purchase> list) { }
        });
        BillingStore.markNextPurchasePaidForTests();
        SDKBridge.startGooglePlayBilling("gem", "old-1");
        // The activity is restored as the callback so the test sees the app's own scripts;
        // clearing the log keeps this setup's output out of the count.
        BillingClientManager.init(app, app);
        ShadowLog.clear();
        // get(0) throws when the store reported no purchase, failing the test before its own steps
        // run.
        return bought.get(0);
    }

    @Test
    public void paidPurchaseIsReportedThenConsumed() {
        BillingStore.markNextPurchasePaidForTests();
        SDKBridge.startGooglePlayBilling("gem", "order-1");

        List<String> evals = AppHarness.evals();
        // Exactly two scripts are expected: the pay success, then the consume success.
        assertEquals(evals.toString(), 2, evals.size());
        String paid = evals.get(0);
        assertTrue(paid, paid.startsWith("SDKBridge.onGooglePlayPaySuccess('{")
                && paid.contains("\"productId\":\"gem\"")
                && paid.contains("\"obfuscatedAccountId\":\"order-1\"") && paid.endsWith("','order-1');"));
        // The consume script must equal the pay script except for the callback name.
        assertEquals(paid.replace("PaySuccess", "ConsumeSuccess"), evals.get(1));
    }

    @Test
    public void unpaidPurchaseOnlyLogs() {
        SDKBridge.startGooglePlayBilling("gem", "order-1");

        assertTrue(AppHarness.logged(MyApplication.TAG, "Google onUserCancel"));
        // An unpaid purchase counts as a user cancel, which is only logged and sends no script.
        assertEquals(List.of(), AppHarness.evals());
    }

    @Test
    public void unknownProductFails() {
        BillingStore.markNextPurchasePaidForTests();
        SDKBridge.startGooglePlayBilling("none", "order-1");

        assertEquals(List.of("SDKBridge.onSkuDetailsFail();"), AppHarness.evals());
    }

    @Test
    public void alreadyOwnedProductIsReportedAndConsumed() {
        Purchase owned = ownedPurchase();
        SDKBridge.startGooglePlayBilling("gem", "order-2");

        // The product still owned from order old-1 is reported and consumed under that old order
        // id, followed by the response code 7 script.
        assertEquals(List.of(js("onGooglePlayPaySuccess", owned, "old-1"),
                js("onGooglePlayConsumeSuccess", owned, "old-1"),
                "SDKBridge.onGooglePlayResponseCode(7);"), AppHarness.evals());
    }

    @Test
    public void queryGooglePayListSendsKnownProducts() {
        SDKBridge.queryGooglePayList("[\"gem\",\"none\",\"coin\"]");

        // Unknown ids are left out, and the rest keep the order of the request, each with
        // localPrice and productID.
        assertEquals(List.of("SDKBridge.onQueryGooglePayList('[{\"localPrice\":\"$0.99\",\"productID\":\"gem\"},"
                + "{\"localPrice\":\"$1.99\",\"productID\":\"coin\"}]');"), AppHarness.evals());
    }

    @Test
    public void queryGooglePayHistorySendsPastPurchases() {
        Purchase past = ownedPurchase();
        SDKBridge.queryGooglePayHistory();

        assertEquals(List.of("SDKBridge.onQueryGooglePayHistory('[" + past.getOriginalJson() + "]');"),
                AppHarness.evals());
    }

    @Test
    public void consumePurchaseConsumesOwnedAndIgnoresBadJson() {
        Purchase owned = ownedPurchase();
        // Unparseable json is dropped without any script.
        SDKBridge.consumePurchase("{bad", owned.getSignature());
        assertEquals(List.of(), AppHarness.evals());

        SDKBridge.consumePurchase(owned.getOriginalJson(), owned.getSignature());
        assertEquals(List.of(js("onGooglePlayConsumeSuccess", owned, "old-1")), AppHarness.evals());
    }
}
