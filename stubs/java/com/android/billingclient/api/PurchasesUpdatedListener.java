// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, java.util.List<? extends Purchase> purchases);
}
