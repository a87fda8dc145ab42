/*
 * Maps a value to the next promise and may throw any Exception.
 */
package promise;

/** Turns a promise's value into the next promise. */
public interface SuccessStep {
    SettablePromise then(Object value) throws Exception;
}
