// Stand-in for Google Play Billing (not served here; needs the Play Store): outcome of every purchase flow;
// the list is null unless a purchase was made.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
