// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
    void onBillingServiceDisconnected();
}
