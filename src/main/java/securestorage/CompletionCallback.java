/*
 * A single callback carrying a migration's result object.
 */
package securestorage;

/** Told when a storage migration has finished, whichever way it went. */
public interface CompletionCallback {
    void onComplete(Object result);
}
