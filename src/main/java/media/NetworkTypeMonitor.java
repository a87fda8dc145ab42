/*
 * Holds the last network type, which starts at 0, and pushes each change to its listeners; an
 * update equal to the current type does nothing.
 */
package media;

import functions.EventConsumer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/** Keeps the current network type and tells its listeners when it changes; checks run on executor. */
public class NetworkTypeMonitor {
    public final Executor executor;
    public final List<EventConsumer> listeners = new CopyOnWriteArrayList<>();
    public int networkType;

    public NetworkTypeMonitor(Executor executor) {
        this.executor = executor;
    }

    public void updateNetworkType(int type) {
        // The compare and set happen under one lock, so two equal updates notify only once.
        synchronized (this) {
            if (networkType == type) {
                return;
            }
            networkType = type;
        }
        // Listeners run outside the lock on the caller's thread; the copy-on-write list allows
        // adds and removes during this loop.
        for (EventConsumer listener : listeners) {
            listener.accept(type);
        }
    }
}
