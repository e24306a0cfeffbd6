// Stand-in for Google Cast's CastSession (play-services-cast-framework is not served here); with no cast
// device none is ever created.
package com.google.android.gms.cast.framework;

import java.io.IOException;

public class CastSession {
    private double volume = 1.0;

    CastSession() {
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) throws IOException {
        this.volume = volume;
    }
}
