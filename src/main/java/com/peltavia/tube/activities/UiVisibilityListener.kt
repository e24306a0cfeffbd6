package com.peltavia.tube.activities

import android.view.View

/**
* Reapplies the given system UI flags once the system bars become visible again.
*/
class UiVisibilityListener(
    private val decorView: View, private val flags: Int
) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        // A cleared FULLSCREEN bit means the bars are showing, so the stored flags are reapplied.
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
            decorView.systemUiVisibility = flags
    }
}
