/*
 * Groups an unencoded payload with its send priority and product data. All three are fixed at
 * construction.
 */
package events;

import priority.SendPriority;

/** An event as the caller sends it: payload not yet encoded, priority and optional product data. */
public class RawEvent {
    public final Object payload;
    public final SendPriority priority;
    /**
     * May be null, because product data is optional for an event.
     */
    public final ProductData productData;

    public RawEvent(Object payload, SendPriority priority, ProductData productData) {
        this.payload = payload;
        this.priority = priority;
        this.productData = productData;
    }
}
