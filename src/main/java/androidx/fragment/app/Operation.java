/*
 * Tracks pending effects and runs the completion listeners once completeEffect removes the last
 * one.
 */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/** A fragment operation: complete once all its effects completed, then its listeners run. */
public class Operation {
    public final List<Effect> effects = new ArrayList<>();
    public final List<Runnable> completionListeners = new ArrayList<>();

    public void completeEffect(Effect effect) {
        // Only the removal that empties the list runs the listeners; completing an effect that is
        // not pending does nothing.
        if (effects.remove(effect) && effects.isEmpty()) {
            for (Runnable listener : completionListeners) {
                listener.run();
            }
        }
    }
}
