/*
 * An immutable pair of a backend name and a priority; changing the priority yields a new context.
 */
package runtime;

import priority.SendPriority;

/** Where events go: the backend's name and the priority. */
public class TransportContext {
    public final String backendName;
    public final SendPriority priority;

    public TransportContext(String backendName, SendPriority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    public TransportContext withPriority(SendPriority priority) {
        // Keeps the backend name and leaves this instance unchanged, so the caller ends up with
        // two contexts for the same backend.
        return new TransportContext(backendName, priority);
    }
}
