package com.peltavia.tube.activities

import unnamed.SequenceTarget
import unnamed.TargetSequence

/**
 * All callbacks are empty; target changes, selections and finishing are ignored.
 */
class NoOpTargetListener : TargetSequence.Listener {
    override fun onTargetChanged(lastTarget: SequenceTarget, selected: Boolean) {

    }

    override fun onTargetSelected(lastTarget: SequenceTarget) {

    }

    override fun onFinished() {

    }
}
