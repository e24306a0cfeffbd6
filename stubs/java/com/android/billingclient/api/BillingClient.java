// Stand-in for Google Play Billing, a store service that can't be had here. It answers as a store
// where this user has bought nothing: no purchases, and a purchase flow that the user cancels.
// Only a test's own call (setPurchasesForTest, or setFlowPurchaseForTest for the next purchase
// flow) makes it report a purchase. The member names are the
// ones the app calls: a() is isReady, a(type) queries purchases, and the builder's a() builds.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    private static List<Purchase> purchases = Collections.emptyList();
    private static Purchase flowPurchase;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchases the store reports from now on. */
    public static void setPurchasesForTest(List<Purchase> list) {
        purchases = new ArrayList<>(list);
    }

    /**
     * For tests only: the purchase the next billing flow makes (null: the user cancels it). The
     * flow reports it to the listener and the store reports it from then on.
     */
    public static void setFlowPurchaseForTest(Purchase purchase) {
        flowPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean a() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(OK);
    }

    public Purchase.PurchasesResult a(String skuType) {
        return new Purchase.PurchasesResult(OK, new ArrayList<>(purchases));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        historyListener.onPurchaseHistoryResponse(OK, new ArrayList<>(purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku, params.type));
        detailsListener.onSkuDetailsResponse(OK, details);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase bought = flowPurchase;
        flowPurchase = null;
        if (bought == null) {
            listener.onPurchasesUpdated(USER_CANCELED, null);
            return USER_CANCELED;
        }
        List<Purchase> now = new ArrayList<>(purchases);
        now.add(bought);
        purchases = now;
        listener.onPurchasesUpdated(OK, Collections.singletonList(bought));
        return OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient a() {
            return new BillingClient(listener);
        }
    }
}
