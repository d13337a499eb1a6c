/*
 * Stand-in for Google Play Billing (2.x API) PurchaseHistoryResponseListener (com.android.billingclient.api).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
