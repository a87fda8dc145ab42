/*
 * Immutable pair of a trigger id and its time, sent in lists to the service.
 */
package measure;

/** A trigger waiting to be reported, with its id and time. */
public class PendingTrigger {
    public final int id;
    public final long timestamp;

    public PendingTrigger(int id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }
}
