/*
 * upload ignores attempt and calls schedule. schedule takes the events stored under the context's
 * backend name and sends each one to the backend registered under that same name.
 */
package work;

import backends.BackendRegistry;
import runtime.TransportContext;
import runtime.TransportEvent;
import store.EventStore;
import transport.SendContext;
import transport.SendRuntime;

/** Uploads the stored events of a context to its backend; here scheduling runs the upload at once. */
public class WorkScheduler implements SendRuntime.Uploader {
    public final BackendRegistry registry;
    public final EventStore store;

    public WorkScheduler(BackendRegistry registry, EventStore store) {
        this.registry = registry;
        this.store = store;
    }

    public void schedule(TransportContext context) {
        // Events are sent in the order that take returns them.
        for (TransportEvent event : store.take(context.backendName)) {
            registry.backends.get(context.backendName).send(event);
        }
    }

    @Override
    public void upload(SendContext context, int attempt) {
        schedule(context);
    }
}
