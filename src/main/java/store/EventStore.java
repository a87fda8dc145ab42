/*
 * Keeps events in memory, grouped by backend name. persist appends an event, and take hands over a
 * backend's whole list and forgets it; both run under the store's lock.
 */
package store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import runtime.TransportContext;
import runtime.TransportEvent;

/** Events waiting for upload, by backend name. */
public class EventStore {
    public final Map<String, List<TransportEvent>> pending = new HashMap<>();

    public synchronized TransportEvent persist(TransportContext context, TransportEvent event) {
        // A backend's list is created with its first event; events keep the order they arrived in.
        pending.computeIfAbsent(context.backendName, k -> new ArrayList<>()).add(event);
        return event;
    }

    public synchronized List<TransportEvent> take(String backendName) {
        // Removing the list means each event is taken only once; an unknown name gets a fresh
        // empty list, never null.
        List<TransportEvent> events = pending.remove(backendName);
        return events != null ? events : new ArrayList<>();
    }
}
