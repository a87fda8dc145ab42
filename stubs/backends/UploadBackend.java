// Stand-in for the remote event upload backend: accepts every event it is sent and keeps it.
package backends;

import java.util.ArrayList;
import java.util.List;
import runtime.TransportEvent;

/** Receives uploaded events. */
public class UploadBackend {
    public final List<TransportEvent> received = new ArrayList<>();

    public synchronized void send(TransportEvent event) {
        received.add(event);
    }
}
