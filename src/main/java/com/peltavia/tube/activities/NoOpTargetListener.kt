/*
 * TapTargetSequence listener that ignores every step, cancellation and finish event, for callers
 * that need a listener but no reactions.
 */
package com.peltavia.tube.activities

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence

class NoOpTargetListener : TapTargetSequence.Listener {
    override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {

    }

    override fun onSequenceCanceled(lastTarget: TapTarget) {

    }

    override fun onSequenceFinish() {

    }
}
