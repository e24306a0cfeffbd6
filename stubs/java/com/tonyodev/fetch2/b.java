// Stand-in for Fetch2's Error under its obfuscated name b, as the listener hands it over (the
// values are the enum Error); b() is getThrowable().
package com.tonyodev.fetch2;

public interface b {
    /** The throwable behind the error, when there was one. */
    Throwable b();
}
