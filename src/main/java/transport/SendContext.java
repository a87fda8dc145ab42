package transport;

import priority.SendPriority;

/** Where events go (the backend's name) and at what priority. */
public final class SendContext {
    public final String backendName;
    public final SendPriority priority;

    public SendContext(String backendName, SendPriority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    public SendContext withPriority(SendPriority newPriority) {
        return new SendContext(backendName, newPriority);
    }
}
