// Stands in for com.squareup.duktape.Duktape (duktape-android holds only Android native code): evaluates the script with Mozilla Rhino.
package com.squareup.duktape;

import java.io.Closeable;

import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * One JavaScript global scope. {@link #evaluate(String)} runs a script in it and returns the value of
 * its last statement the way Duktape hands it to Java: a String, Double, Boolean or null
 * (undefined and null both give null; other objects give their JavaScript string form). A script
 * error is thrown as a {@link DuktapeException}.
 */
public final class Duktape implements Closeable {
    private ScriptableObject scope;

    private Duktape() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static Duktape create() {
        return new Duktape();
    }

    public synchronized Object evaluate(String script) {
        if (scope == null) {
            throw new NullPointerException("Duktape is closed");
        }
        Context cx = enter();
        try {
            return toJava(cx.evaluateString(scope, script, "?", 1, null));
        } catch (RuntimeException e) {
            throw new DuktapeException(e.getMessage());
        } finally {
            Context.exit();
        }
    }

    @Override
    public synchronized void close() {
        scope = null;
    }

    // Rhino binds a Context to the calling thread; each call enters and leaves its own, so the
    // instance may be used from any thread. Interpreted mode, as no classes can be generated on
    // Android.
    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    private static Object toJava(Object value) {
        if (value == null || value instanceof Undefined) {
            return null;
        }
        if (value instanceof CharSequence || value instanceof ConsString) {
            return value.toString();
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Context.toString(value);
    }

    /** A script that failed to compile or threw. */
    public static final class DuktapeException extends RuntimeException {
        public DuktapeException(String message) {
            super(message);
        }
    }
}
