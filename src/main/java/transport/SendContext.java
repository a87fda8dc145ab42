/*
 * withPriority builds a new SendContext with the same backend name and the new priority, and never
 * modifies this one.
 */
package transport;

import priority.SendPriority;
import runtime.TransportContext;

/** The transport context as the report uploader names it. */
public final class SendContext extends TransportContext {
    public SendContext(String backendName, SendPriority priority) {
        super(backendName, priority);
    }

    @Override
    public SendContext withPriority(SendPriority newPriority) {
        return new SendContext(backendName, newPriority);
    }
}
