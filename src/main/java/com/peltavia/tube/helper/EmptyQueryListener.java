/*
 * Shared purchase-history listener that ignores every response. queryPurchases passes it when it
 * starts the history request before reading stored purchases.
 */
package com.peltavia.tube.helper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

final class EmptyQueryListener implements PurchaseHistoryResponseListener {
    public static final EmptyQueryListener instance = new EmptyQueryListener();

    EmptyQueryListener() {
    }

    @Override
    public final void onPurchaseHistoryResponse(int responseCode, List<Purchase> list) {
    }
}
