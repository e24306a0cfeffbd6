package com.peltavia.tube.activities

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence

/**
* Listener for a target sequence that ignores all events.
*/
class EmptyTargetListener : TapTargetSequence.Listener {
    /**
     * No state is kept; one instance can serve any number of sequences.
     */
    override fun onSequenceFinish() {}

    override fun onSequenceCanceled(lastTarget: TapTarget) {}

    override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {}
}
