/*
 * Adapts a Kotlin Function0 to Runnable: run() invokes the function and throws if the function
 * returns null.
 */
package com.peltavia.tube.activities;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class FunctionRunnable implements Runnable {
    private final Function0 function;

    FunctionRunnable(Function0 function0) {
        this.function = function0;
    }

    @Override
    public final void run() {
        Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(), "invoke(...)");
    }
}
