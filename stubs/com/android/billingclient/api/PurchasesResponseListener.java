// Stand-in for Google Play Billing (not served here; needs the Play Store): the purchases currently owned.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
