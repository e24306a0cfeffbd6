// Stand-in for Fetch2's NetworkType: the networks a download may use. The stand-in records it on
// the download; it does not watch the connection (the app asks for ALL).
package com.tonyodev.fetch2;

public enum NetworkType {
    GLOBAL_OFF(-1), ALL(0), WIFI_ONLY(1), UNMETERED(2);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
