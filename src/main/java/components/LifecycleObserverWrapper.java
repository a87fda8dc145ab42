package components;

import listeners.ValueObserverAdapter;

/** Wraps an observer (kind 1: values passed straight on). */
public class LifecycleObserverWrapper {
    public final int kind;
    public final ValueObserverAdapter observer;

    public LifecycleObserverWrapper(int kind, ValueObserverAdapter observer) {
        this.kind = kind;
        this.observer = observer;
    }

    public void onChanged(Object value) {
        observer.onChanged(value);
    }
}
