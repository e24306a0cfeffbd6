package com.peltavia.tube.activities

import unnamed.SequenceTarget
import unnamed.TargetSequence

/**
* Listener for a target sequence that ignores all events.
*/
class EmptyTargetListener : TargetSequence.Listener {
    /**
     * No state is kept; one instance can serve any number of sequences.
     */
    override fun onCompleted() {}

    override fun onTargetSelected(lastTarget: SequenceTarget) {}

    override fun onTargetChanged(lastTarget: SequenceTarget, bool: Boolean) {}
}
