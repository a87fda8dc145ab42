/*
 * Copies each observed source value straight into the mediator through setValue, without changing
 * or filtering it.
 */
package listeners;

import livedata.MediatorData;

/** Observes a source for a mediator (kind 2: each value becomes the mediator's value). */
public class ValueObserverAdapter {
    public final int kind;
    public final MediatorData mediator;

    public ValueObserverAdapter(int kind, MediatorData mediator) {
        this.kind = kind;
        this.mediator = mediator;
    }

    public void onChanged(Object value) {
        mediator.setValue(value);
    }
}
