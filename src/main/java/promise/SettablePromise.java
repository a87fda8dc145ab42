/*
 * Holds a single outcome and a queue of PromiseListeners. The setters race through settle, where
 * the first one wins, and then flush drains the queue, calling settled on each listener. A
 * listener added later is flushed right away, so none misses the outcome.
 */
package promise;

import direct.DirectExecutor;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;

/** A promise settled by its owner; its listeners hear once it has settled. */
public class SettablePromise extends Promise {
    public final Queue<PromiseListener> listeners = new ConcurrentLinkedQueue<>();
    /**
     * volatile, so flush's unlocked check sees a settle done on another thread.
     */
    volatile boolean done;
    boolean cancelled;
    Object result;
    Exception exception;

    public void setResult(Object value) {
        settle(value, null, false);
    }

    public void setException(Exception failure) {
        settle(null, failure, false);
    }

    public void cancel() {
        settle(null, null, true);
    }

    private void settle(Object value, Exception failure, boolean cancel) {
        synchronized (this) {
            // The first settle wins: setResult(1) followed by cancel() leaves result 1 and
            // cancelled false.
            if (done) {
                return;
            }
            result = value;
            exception = failure;
            cancelled = cancel;
            done = true;
        }
        // Runs outside the lock, so listener code never executes while this monitor is held.
        flush();
    }

    /** Tells each waiting listener, once, how the promise settled; nothing while it is open. */
    public void flush() {
        if (!done) {
            return;
        }
        PromiseListener listener;
        // poll removes each listener as it is told, so even when settle and an add both flush at
        // once, each listener is taken by one caller only.
        while ((listener = listeners.poll()) != null) {
            listener.settled(this);
        }
    }

    @Override
    public void addFailureListener(DirectExecutor executor, FailureHandler handler) {
        // Each listener gets a fresh lock object; the flush after adding tells the listener at
        // once if the promise had already settled.
        listeners.add(new PromiseListener(executor, PromiseListener.FAILURE, new Object(), handler));
        flush();
    }

    @Override
    public void addCancelListener(DirectExecutor executor, Completion completion) {
        listeners.add(new PromiseListener(executor, PromiseListener.CANCEL, new Object(), completion));
        flush();
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public synchronized Object getResult() {
        // The checks run in this order, so a cancelled promise throws CancellationException and
        // never PromiseException.
        if (!done) {
            throw new IllegalStateException("Promise is not yet complete");
        }
        if (cancelled) {
            throw new CancellationException("Promise was cancelled");
        }
        if (exception != null) {
            throw new PromiseException(exception);
        }
        return result;
    }
}
