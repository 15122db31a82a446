// Stand-in for Google Play Billing (not served here; needs the Play Store): connection setup results.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
