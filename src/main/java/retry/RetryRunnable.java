/*
 * Defers a retry action: run picks what to do by kind, and every kind other than 10 makes run do
 * nothing.
 */
package retry;

import app.runner.DispatchRunnable;
import measure.ConnectionHandler;

/** A delayed retry chosen by kind; kind 10 reconnects the client of a lost service connection. */
public final class RetryRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public RetryRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be a DispatchRunnable whose target is a ConnectionHandler; otherwise the
        // casts throw ClassCastException.
        if (kind == 10) {
            ((ConnectionHandler) ((DispatchRunnable) target).target).client.connect();
        }
    }
}
