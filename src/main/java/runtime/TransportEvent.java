/*
 * Takes the fields of a common.EventBuilder into a final event; code and productId are boxed
 * Integers, so either may be null.
 */
package runtime;

import java.util.Map;

/** An event ready to be stored and uploaded. */
public class TransportEvent {
    public final String transportName;
    public final EncodedPayload payload;
    public final long eventMillis;
    public final long uptimeMillis;
    public final Map<String, String> metadata;
    public final Integer code;
    public final Integer productId;

    public TransportEvent(common.EventBuilder b) {
        transportName = b.transportName;
        payload = b.payload;
        eventMillis = b.eventMillis;
        uptimeMillis = b.uptimeMillis;
        // The builder's map is kept by reference, so later edits to that map show up in this
        // event.
        metadata = b.metadata;
        code = b.code;
        productId = b.productId;
    }
}
