package unnamed;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * The hint sequence's listener under the names the player's listeners use: a target changed (a
 * step was taken), a target was selected (the sequence was cancelled on it), the sequence finished.
 */
public final class TargetSequence {
    private TargetSequence() {
    }

    public interface Listener extends TapTargetSequence.Listener {
        default void onTargetChanged(TapTarget lastTarget, boolean selected) {
        }

        default void onTargetSelected(TapTarget lastTarget) {
        }

        default void onFinished() {
        }

        default void onCompleted() {
        }

        @Override
        default void onSequenceFinish() {
            onFinished();
            onCompleted();
        }

        @Override
        default void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
            onTargetChanged(lastTarget, targetClicked);
        }

        @Override
        default void onSequenceCanceled(TapTarget lastTarget) {
            onTargetSelected(lastTarget);
        }
    }
}
