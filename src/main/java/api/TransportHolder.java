/*
 * A plain holder that passes one send context to whatever sends reports.
 */
package api;

import transport.SendContext;

/** Holds the transport context reports are sent with. */
public class TransportHolder {
    public final SendContext transportContext;

    public TransportHolder(SendContext transportContext) {
        this.transportContext = transportContext;
    }
}
