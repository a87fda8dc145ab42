/*
 * A pair of callbacks for an untyped result or an error.
 */
package securestorage;

/** Receives the outcome of an authentication or cipher step. */
public interface ResultCallback {
    void onSuccess(Object result);

    void onError(Exception e);
}
