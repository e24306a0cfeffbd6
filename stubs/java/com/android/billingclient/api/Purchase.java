// Stand-in for Google Play Billing (see BillingClient): a() is the purchase time, b() the token.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final long purchaseTime;
    private final String purchaseToken;

    public Purchase(long purchaseTime, String purchaseToken) {
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public long a() {
        return purchaseTime;
    }

    public String b() {
        return purchaseToken;
    }

    /** b() is the list of purchases. */
    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public List<Purchase> b() {
            return purchases;
        }
    }
}
