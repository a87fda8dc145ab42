package events;

/** An event as the caller sends it: payload not yet encoded, priority and optional product data. */
public class RawEvent {
    public final Object payload;
    public final int priority;
    public final ProductData productData;

    public RawEvent(Object payload, int priority, ProductData productData) {
        this.payload = payload;
        this.priority = priority;
        this.productData = productData;
    }
}
