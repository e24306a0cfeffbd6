/*
 * Sets the stored flags on the decor view again each time the system reports that the fullscreen
 * flag is cleared.
 */
package com.peltavia.tube.activities

import android.view.View

class SystemUiVisibilityListener(
    private val decorView: View,
    private val flags: Int,
) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.setSystemUiVisibility(this.flags)
        }
    }

}
