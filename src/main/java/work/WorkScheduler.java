package work;

import backends.BackendRegistry;
import runtime.TransportContext;
import runtime.TransportEvent;
import store.EventStore;

/** Runs the upload of stored events to their backend; here it runs at once when scheduled. */
public class WorkScheduler {
    public final BackendRegistry registry;
    public final EventStore store;

    public WorkScheduler(BackendRegistry registry, EventStore store) {
        this.registry = registry;
        this.store = store;
    }

    public void schedule(TransportContext context) {
        for (TransportEvent event : store.take(context.backendName)) {
            registry.backends.get(context.backendName).send(event);
        }
    }
}
