// Stand-in for Google Play Billing (not served here; needs the Play Store): result of a consumption, with the
// purchase token it was asked for.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
