/*
 * Groups two millisecond clocks, one for event time and one for uptime, with a scheduler held only
 * as an Object.
 */
package runtime;

/** The transport's clocks and its scheduler. */
public class TransportRuntime {
    public final Clock eventClock;
    public final Clock uptimeClock;
    public final Object scheduler;

    public TransportRuntime(Clock eventClock, Clock uptimeClock, Object scheduler) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
    }

    /** A time source in milliseconds. */
    public interface Clock {
        long getTime();
    }
}
