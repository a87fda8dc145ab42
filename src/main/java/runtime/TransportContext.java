package runtime;

/** Where events go: the backend's name and the priority. */
public class TransportContext {
    public final String backendName;
    public final int priority;

    public TransportContext(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    public TransportContext withPriority(int priority) {
        return new TransportContext(backendName, priority);
    }
}
