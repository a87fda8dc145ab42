/*
 * Receives either a value or a throwable, with one method per outcome.
 */
package app.runner;

/** Told the outcome of a SourceFuture: its value, or the cause of its failure or cancellation. */
public interface ResultCallback {
    void onSuccess(Object value);

    void onFailure(Throwable cause);
}
