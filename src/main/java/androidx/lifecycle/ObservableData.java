/*
 * Holds a value with a version counter and pushes every set value to its MediatorSource observers,
 * which filter by version.
 */
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

/** Observable data: each new value goes to the observers subscribed for good. */
public class ObservableData {
    public final List<MediatorSource> observers = new ArrayList<>();
    public Object value;
    /** Raised on each set; -1 while no value was set. */
    public int version = -1;

    /** Subscribes for good; a value already set is passed on at once. */
    public void observeForever(MediatorSource observer) {
        observers.add(observer);
        if (version >= 0) {
            observer.onChanged(value);
        }
    }

    public void setValue(Object newValue) {
        value = newValue;
        // The first set moves version from -1 to 0.
        version++;
        // Iterates over a copy, so an observer can subscribe during delivery without a
        // ConcurrentModificationException. Such a subscriber gets the value from observeForever
        // rather than from this loop.
        for (MediatorSource observer : new ArrayList<>(observers)) {
            observer.onChanged(newValue);
        }
    }
}
