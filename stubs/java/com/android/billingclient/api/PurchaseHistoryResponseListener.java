// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, java.util.List<Purchase> purchases);
}
