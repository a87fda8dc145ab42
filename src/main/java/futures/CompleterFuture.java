/*
 * A one-shot future guarded by a private lock. settle records a value, a failure or a cancel once,
 * wakes blocked getters with notifyAll, and then runs the listeners collected so far outside the
 * lock. addListener queues a listener until the future is done, and afterwards runs it at once.
 * The get methods wait on the lock until done, then return the value or throw.
 */
package futures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A future that its Completer settles once: with a value, a failure, or a cancel. */
public class CompleterFuture implements Future<Object> {
    private final Object lock = new Object();
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean done;
    private boolean cancelled;
    private Object value;
    private Throwable failure;

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return settle(null, new CancellationException("Future was cancelled"), true);
    }

    /**
     * Returns false and changes nothing if the future is already done, so later set, setException
     * or cancel calls are ignored.
     */
    boolean settle(Object result, Throwable error, boolean cancel) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (done) {
                return false;
            }
            done = true;
            cancelled = cancel;
            value = result;
            failure = error;
            lock.notifyAll();
            // Listeners are copied and cleared under the lock and run after it is released, so the
            // lock is never held while they run.
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
        return true;
    }

    /** Runs the listener on the executor once the future is done (at once if it already is). */
    public void addListener(Runnable listener, Executor executor) {
        // Wrapped so the listener always goes through the given executor, whether it is added
        // before or after completion.
        Runnable call = () -> executor.execute(listener);
        synchronized (lock) {
            if (!done) {
                listeners.add(call);
                return;
            }
        }
        // Reached only when the future was already done, and run outside the lock.
        call.run();
    }

    @Override
    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (lock) {
            while (!done) {
                lock.wait();
            }
            return result();
        }
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Uses a nanoTime deadline so each wakeup waits only for the time left. For example, a 2 s
        // timeout after a 0.5 s wakeup waits 1.5 s more.
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (lock) {
            while (!done) {
                long left = end - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(lock, left);
            }
            return result();
        }
    }

    private Object result() throws ExecutionException {
        if (cancelled) {
            // On a cancel, failure holds the CancellationException, which is thrown as it is
            // rather than wrapped.
            throw (CancellationException) failure;
        }
        if (failure != null) {
            // Other failures are wrapped, so callers use getCause to reach the original.
            throw new ExecutionException(failure);
        }
        return value;
    }
}
