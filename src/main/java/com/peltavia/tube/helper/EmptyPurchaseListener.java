/*
 * Shared purchase-history listener that ignores every response. retryPurchaseQuery passes it so
 * the history request is made without handling its result.
 */
package com.peltavia.tube.helper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

final class EmptyPurchaseListener implements PurchaseHistoryResponseListener {
    public static final EmptyPurchaseListener instance = new EmptyPurchaseListener();

    EmptyPurchaseListener() {
    }

    @Override
    public final void onPurchaseHistoryResponse(int responseCode, List<Purchase> list) {
    }
}
