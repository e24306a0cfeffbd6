// Stand-in for the link-sharing SDK's start-up call (the app calls it bxx.a(context)); the SDK
// can't be had here and needs no set-up on this host.
package unnamed;

import android.content.Context;

public final class bxx {
    public static void a(Context context) {
    }
}
