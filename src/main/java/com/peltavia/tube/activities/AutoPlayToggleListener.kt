/*
 * Persists the auto-play switch: every checked-state change on a button using this listener writes
 * the new state to the app preferences.
 */
package com.peltavia.tube.activities

import android.widget.CompoundButton
import com.peltavia.tube.App

object AutoPlayToggleListener : CompoundButton.OnCheckedChangeListener {
    // The player reaches the object as AutoPlayToggleListener.instance.
    val instance: AutoPlayToggleListener
        get() = this

    override fun onCheckedChanged(button: CompoundButton, boolean: Boolean) {
        App.getHelper().prefs.setAutoPlay(boolean)
    }
}
