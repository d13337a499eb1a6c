/*
 * Stand-in for Google Play Billing (2.x API) ConsumeResponseListener (com.android.billingclient.api).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
