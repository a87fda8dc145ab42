/*
 * Holds the consumer that receives this stream's events; it is fixed at construction.
 */
package playback;

import functions.EventConsumer;

/** A stream whose events go to its consumer. */
public class StreamSession {
    public final EventConsumer eventConsumer;

    public StreamSession(EventConsumer eventConsumer) {
        this.eventConsumer = eventConsumer;
    }
}
