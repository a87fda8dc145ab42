/*
 * Each surface owns a future that a Completer settles with null on close, so others can wait for
 * the surface to end.
 */
package cameraimpl;

import futures.Completer;
import futures.CompleterFuture;

/** A surface the camera session draws to; its termination future completes once it is closed. */
public class ViewState {
    public final CompleterFuture terminationFuture = new CompleterFuture();
    private final Completer termination = new Completer(terminationFuture);

    /** Closes the surface; later calls do nothing. */
    public void close() {
        termination.set(null);
    }
}
