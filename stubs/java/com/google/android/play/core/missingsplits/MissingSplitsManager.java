// Stand-in for Play Core's missing-splits check (see MissingSplitsManagerFactory).
package com.google.android.play.core.missingsplits;

public class MissingSplitsManager {
    public boolean disableAppIfMissingRequiredSplits() {
        return false;
    }
}
