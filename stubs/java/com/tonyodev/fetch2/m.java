// Stand-in for Fetch2's NetworkType under its obfuscated name m: the constants, as NetworkType values.
package com.tonyodev.fetch2;

public final class m {
    public static final NetworkType GLOBAL_OFF = NetworkType.GLOBAL_OFF;
    public static final NetworkType ALL = NetworkType.ALL;
    public static final NetworkType WIFI_ONLY = NetworkType.WIFI_ONLY;
    public static final NetworkType UNMETERED = NetworkType.UNMETERED;

    private m() {
    }
}
