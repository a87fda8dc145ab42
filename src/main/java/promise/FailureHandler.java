/*
 * A single callback that a promise calls with its failure exception.
 */
package promise;

/** Told the failure of a promise. */
public interface FailureHandler {
    void onFailure(Exception failure);
}
