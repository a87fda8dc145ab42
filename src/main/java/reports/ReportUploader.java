/*
 * Holds only the TransportHolder it is given; nothing is sent from this code.
 */
package reports;

import api.TransportHolder;

/** Sends crash reports through its transport. */
public class ReportUploader {
    public final TransportHolder transport;

    public ReportUploader(TransportHolder transport) {
        this.transport = transport;
    }
}
