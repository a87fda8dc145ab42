/*
 * Completed by calling success with a result, or error with a Throwable.
 */
package plugin;

/** The reply to a call from the Dart side: one success or one error. */
public interface PigeonApiCall {
    void success(Object result);

    void error(Throwable error);
}
