// Stand-in for Fetch2's Func2 (fetch2core, obfuscated l): a callback whose result may be null.
package com.tonyodev.fetch2core;

public interface l<R> {
    void a(R result);
}
