/*
 * Stand-in for Google Play Billing (2.x API) BillingClientStateListener (com.android.billingclient.api).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
