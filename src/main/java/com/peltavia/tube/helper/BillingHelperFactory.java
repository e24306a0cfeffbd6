/*
 * Kotlin lambda object that serves as the initializer of AppBillingHelper's lazy holder. invoke
 * builds a new helper from the App singleton's application context rather than from an activity.
 */
package com.peltavia.tube.helper;

import android.content.Context;

import com.peltavia.tube.App;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BillingHelperFactory extends Lambda implements Function0 {
    public static final BillingHelperFactory instance = new BillingHelperFactory();

    BillingHelperFactory() {
        // Arity 0, matching Function0.
        super(0);
    }

    @Override
    public Object invoke() {
        return create();
    }

    public final AppBillingHelper create() {
        AppBillingHelper.BillingHelperAccessor accessor = AppBillingHelper.accessor;
        Context applicationContext = App.companion.getInstance().getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "App.instance.applicationContext");
        return new AppBillingHelper(applicationContext);
    }
}
