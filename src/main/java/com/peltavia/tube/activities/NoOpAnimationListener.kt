/*
 * Animation listener whose three callbacks do nothing, for callers that must pass one but need no
 * events.
 */
package com.peltavia.tube.activities

import android.view.animation.Animation

class NoOpAnimationListener : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }
}
