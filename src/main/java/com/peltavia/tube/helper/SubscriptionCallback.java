/*
 * Retrofit callback for the setUserPro call made by AppBillingHelper.queryPurchases. Both outcomes
 * are only logged, the response body on success and the throwable on failure, so nothing is
 * retried or stored.
 */
package com.peltavia.tube.helper;

import com.peltavia.tube.response.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ExtensionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionCallback implements Callback<BaseResponse> {
    SubscriptionCallback() {
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Retrofit's body() is null for non-2xx responses, so such replies log as null.
        ExtensionsKt.log("onResponse() called with: response = [" + ((BaseResponse) response.body()) + "]");
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable th) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(th, "t");
        ExtensionsKt.log("onFailure() called with:, t = [" + th + "]");
    }
}
