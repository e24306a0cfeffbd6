// Stand-in for Fetch2's Func (fetch2core, obfuscated k): a callback that receives a result.
package com.tonyodev.fetch2core;

public interface k<R> {
    void a(R result);
}
