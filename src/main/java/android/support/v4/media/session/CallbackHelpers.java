/*
 * Two static helpers: a blocking future read that keeps waiting through interrupts, and a fan-out
 * that joins two capture callbacks into one.
 */
package android.support.v4.media.session;

import cameraimpl.CaptureCallback;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Future and capture callback helpers. */
public final class CallbackHelpers {
    private CallbackHelpers() {
    }

    /** The future's value, waiting without giving up on interrupts; the interrupt is restored after. */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        // Records whether any interrupt arrived, so the thread's interrupt status can be restored
        // once a value or failure comes out.
        boolean interrupted = false;
        try {
            // Each InterruptedException means get() gave up waiting, so the loop calls it again
            // until the future completes or throws ExecutionException.
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            // Runs on return and on ExecutionException alike, so the caller still sees the
            // interrupt.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** One capture callback that hands each event to first, then second. */
    public static CaptureCallback combine(CaptureCallback first, CaptureCallback second) {
        return new CaptureCallback() {
            @Override
            public void onCaptureCompleted(Object result) {
                // First always sees the event before second; if first throws, second is not
                // called.
                first.onCaptureCompleted(result);
                second.onCaptureCompleted(result);
            }

            @Override
            public void onCaptureFailed(Throwable failure) {
                first.onCaptureFailed(failure);
                second.onCaptureFailed(failure);
            }
        };
    }
}
