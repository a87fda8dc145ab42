/*
 * Links one observable source to an observer and forwards a value only when the source's version
 * differs from the last one forwarded.
 */
package androidx.lifecycle;

import components.LifecycleObserverWrapper;

/** A source of a mediator: passes each value of the source that is new to it on to the observer. */
public class MediatorSource {
    public final ObservableData source;
    public final LifecycleObserverWrapper observer;
    /**
     * Starts at the source's unset version.
     */
    public int version = -1;

    public MediatorSource(ObservableData source, LifecycleObserverWrapper observer) {
        this.source = source;
        this.observer = observer;
    }

    public void onChanged(Object value) {
        // If version 3 has been forwarded, a second delivery at version 3 is dropped.
        if (version != source.version) {
            version = source.version;
            observer.onChanged(value);
        }
    }
}
