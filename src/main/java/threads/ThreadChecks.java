/*
 * A per-thread flag tells the other methods whether the calling thread is the worker. Only
 * markWorker sets it, and every other thread reads false.
 */
package threads;

import checks.Checks;

/** Tells whether the current thread is the measurement worker, which marks itself on start. */
public final class ThreadChecks {
    private static final ThreadLocal<Boolean> WORKER = ThreadLocal.withInitial(() -> false);

    private ThreadChecks() {
    }

    /** Marks the calling thread as a worker thread. */
    public static void markWorker() {
        WORKER.set(true);
    }

    /** True off the worker: the caller should hand its work to the worker instead. */
    public static boolean shouldDefer() {
        return !WORKER.get();
    }

    public static void checkWorker() {
        // Fails unless this same thread called markWorker earlier.
        Checks.checkState("Call expected from worker thread", !shouldDefer());
    }
}
