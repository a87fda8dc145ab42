/*
 * Settles its future with a value or a failure. Both methods return false if the future was
 * already settled, so only the first settling call wins.
 */
package futures;

/** The settling side of a CompleterFuture. */
public class Completer {
    public final CompleterFuture future;

    public Completer(CompleterFuture future) {
        this.future = future;
    }

    public boolean set(Object value) {
        return future.settle(value, null, false);
    }

    public boolean setException(Throwable failure) {
        return future.settle(null, failure, false);
    }
}
