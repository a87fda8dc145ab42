/*
 * An unchecked wrapper, so getResult can raise a failure without a throws clause.
 */
package promise;

/** Carries the failure of a promise whose result was asked for. */
public class PromiseException extends RuntimeException {
    public PromiseException(Throwable cause) {
        super(cause);
    }
}
