// Stand-in for Fetch2's Func (fetch2core) under its own name: a callback that receives a result.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
