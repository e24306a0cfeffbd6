// Stand-in for Google Cast's CastButtonFactory (play-services-cast-framework is not served here): with no
// cast device there is no route to offer, so the button is left as it is.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        // Nothing to set up: no route selector, no device.
    }
}
