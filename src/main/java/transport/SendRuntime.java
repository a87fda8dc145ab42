/*
 * Adds an uploader to the base runtime. The static instance is read through getInstance, which
 * throws until something assigns the field.
 */
package transport;

import runtime.TransportRuntime;

/** The process-wide transport runtime; its uploader sends what is stored for a context. */
public class SendRuntime extends TransportRuntime {
    /** Sends the events stored for a context to its backend. */
    public interface Uploader {
        /**
         * attempt is passed through unchanged; implementations decide what it means.
         */
        void upload(SendContext context, int attempt);
    }

    /** Set when the transport is initialized. */
    public static SendRuntime instance;
    public final Uploader uploader;

    public SendRuntime(Clock eventClock, Clock uptimeClock, Object scheduler, Uploader uploader) {
        super(eventClock, uptimeClock, scheduler);
        this.uploader = uploader;
    }

    public static SendRuntime getInstance() {
        // The field is read once into a local, so the null check and the return see the same
        // value.
        SendRuntime runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }
}
