// Stand-in for Google Cast's SessionManager (play-services-cast-framework is not served here): no cast
// device can be found, so no session ever starts.
package com.google.android.gms.cast.framework;

public class SessionManager {
    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }
}
