/*
 * Chains CompleterFutures through listeners. copy moves a settled source's value or failure onto
 * another future. fail unwraps ExecutionException so that the original cause crosses over, and a
 * CancellationException crosses over as a cancel.
 */
package futures;

import app.runner.DispatchRunnable;
import app.runner.ResultCallback;
import app.runner.SourceFuture;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Function;

/** Helpers that chain and observe CompleterFutures. */
public final class Futures {
    private Futures() {
    }

    /** The source's outcome; cancel does nothing. */
    public static CompleterFuture nonCancelling(CompleterFuture source) {
        CompleterFuture out = new CompleterFuture() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }
        };
        // Copies on the settling thread through Runnable::run. Calling cancel on the result
        // returns false and leaves it unsettled.
        source.addListener(() -> copy(source, out), Runnable::run);
        return out;
    }

    /** The future fn gives, on the executor, for the source's value; failures pass through. */
    public static SourceFuture transformAsync(CompleterFuture source, Function<Object, CompleterFuture> fn, Executor executor) {
        SourceFuture out = new SourceFuture();
        source.addListener(() -> {
            try {
                // source.get does not block here, because the listener runs only after source has
                // settled. A failure or cancel of source is caught and goes to fail.
                CompleterFuture next = fn.apply(source.get());
                next.addListener(() -> copy(next, out), Runnable::run);
            } catch (Throwable t) {
                fail(t, out);
            }
        }, executor);
        return out;
    }

    /** Tells the callback, on the executor, the value or the cause of failure (a DispatchRunnable of kind 0). */
    public static void addCallback(SourceFuture future, ResultCallback callback, Executor executor) {
        future.addListener(new DispatchRunnable(0, future, callback), executor);
    }

    private static void copy(CompleterFuture from, CompleterFuture to) {
        try {
            to.settle(from.get(), null, false);
        } catch (Throwable t) {
            fail(t, to);
        }
    }

    private static void fail(Throwable t, CompleterFuture to) {
        // Example: get throwing ExecutionException with cause X settles the target with X. A
        // CancellationException settles it as a cancel.
        Throwable cause = t instanceof ExecutionException ? t.getCause() : t;
        to.settle(null, cause, cause instanceof CancellationException);
    }
}
