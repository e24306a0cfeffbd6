// Stand-in for Fetch2's Func2 (fetch2core): a callback whose result may be null.
package com.tonyodev.fetch2core;

public interface Func2<R> {
    void call(R result);
}
