// Stand-in under its obfuscated name for AppCompat's AppCompatResources (the player calls
// e.b(context, id) for getDrawable); it hands on to the real class.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class e {
    private e() {
    }

    public static Drawable b(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
