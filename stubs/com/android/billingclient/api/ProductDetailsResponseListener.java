// Stand-in for Google Play Billing (not served here; needs the Play Store): details of the queried products
// that the store knows.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
