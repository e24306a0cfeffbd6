// Stand-in for Play Core's missing-splits check, which is not served here. The app is installed
// whole on this host, so no required split is ever missing.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public class MissingSplitsManagerFactory {
    public static MissingSplitsManager create(Context context) {
        return new MissingSplitsManager();
    }
}
