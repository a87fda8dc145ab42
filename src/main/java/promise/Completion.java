/*
 * The callbacks a promise's waiter implements, with onFailure inherited.
 */
package promise;

/** Told how a promise it waits on settled. */
public interface Completion extends FailureHandler {
    void onSuccess(Object value);

    void onCanceled();
}
