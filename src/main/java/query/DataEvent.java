/*
 * Pairs a listener with a snapshot, so the delivery can be queued and run later through fire.
 */
package query;

import database.ValueSnapshot;
import measure.ValueListener;

/** A value change to deliver to one listener. */
public class DataEvent {
    public final ValueListener listener;
    public final ValueSnapshot snapshot;

    public DataEvent(ValueListener listener, ValueSnapshot snapshot) {
        this.listener = listener;
        this.snapshot = snapshot;
    }

    public void fire() {
        // Calls the listener synchronously, on whatever thread runs fire.
        listener.onDataChange(snapshot);
    }

    @Override
    public String toString() {
        // Renders the snapshot's ref.second and its current value.
        return "value " + snapshot.ref.second + ": " + snapshot.getValue();
    }
}
