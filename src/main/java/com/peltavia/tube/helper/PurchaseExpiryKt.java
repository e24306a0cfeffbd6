/*
 * Formats the expiry of a subscription purchase, which is its purchase time plus one calendar
 * month.
 */
package com.peltavia.tube.helper;

import com.android.billingclient.api.Purchase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseExpiryKt {
    /** Returns the purchase time plus one month, formatted as yyyy-MM-dd. */
    public static final String getExpiryDate(Purchase purchase) {
        Intrinsics.checkParameterIsNotNull(purchase, "$this$getExpiryDate");
        purchase.a();
        Calendar cal = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(cal, "cal");
        cal.setTimeInMillis(purchase.a());
        // Field 2 is Calendar.MONTH, so one month is added. A purchase on day 31 followed by a
        // shorter month lands on that month's last day, because Calendar clamps the day.
        cal.add(2, 1);
        // Locale.ENGLISH fixes the digit style. Both Calendar and the formatter use the default
        // time zone.
        String format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal.getTime());
        return format;
    }
}
