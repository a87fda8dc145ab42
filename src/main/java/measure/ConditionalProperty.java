/*
 * Immutable record of a conditional user property. It holds the app and origin that set it, its
 * creation time and whether it is active. It also holds the trigger event name and timeout, its
 * time to live, and the events for timing out, triggering and expiring.
 */
package measure;

/** A user property that becomes active on a trigger event and expires after its time to live. */
public class ConditionalProperty {
    public final String appId;
    public final String origin;
    public final UserProperty property;
    public final long creationTimestamp;
    /**
     * Fixed at construction, so a change of state needs a new instance.
     */
    public final boolean active;
    public final String triggerEventName;
    public final MeasurementEvent timedOutEvent;
    public final long triggerTimeout;
    public final MeasurementEvent triggeredEvent;
    public final long timeToLive;
    public final MeasurementEvent expiredEvent;

    public ConditionalProperty(String appId, String origin, UserProperty property, long creationTimestamp,
            boolean active, String triggerEventName, MeasurementEvent timedOutEvent, long triggerTimeout,
            MeasurementEvent triggeredEvent, long timeToLive, MeasurementEvent expiredEvent) {
        this.appId = appId;
        this.origin = origin;
        this.property = property;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.timedOutEvent = timedOutEvent;
        this.triggerTimeout = triggerTimeout;
        this.triggeredEvent = triggeredEvent;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }
}
