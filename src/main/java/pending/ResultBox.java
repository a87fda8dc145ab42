/*
 * Volatile, so a result written on one thread is seen by readers on other threads.
 */
package pending;

/** Holds a result until it is delivered; null while there is none. */
public class ResultBox {
    public volatile Object result;
}
