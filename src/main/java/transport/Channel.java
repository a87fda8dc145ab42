/*
 * pendingTask is volatile, so a write from one thread is seen by others.
 */
package transport;

/** A channel with at most one task waiting to run on it. */
public class Channel {
    public volatile Runnable pendingTask;
}
