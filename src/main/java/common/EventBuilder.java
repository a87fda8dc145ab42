package common;

import java.util.Map;
import runtime.EncodedPayload;
import runtime.TransportEvent;

/** Collects the parts of a transport event. */
public class EventBuilder {
    public Map<String, String> metadata;
    public long eventMillis;
    public long uptimeMillis;
    public String transportName;
    public EncodedPayload payload;
    public Integer code;
    public Integer productId;

    public TransportEvent build() {
        return new TransportEvent(this);
    }
}
