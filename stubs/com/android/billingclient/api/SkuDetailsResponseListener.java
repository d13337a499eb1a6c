/*
 * Stand-in for Google Play Billing (2.x API) SkuDetailsResponseListener (com.android.billingclient.api).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
