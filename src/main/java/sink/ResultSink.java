/*
 * A single method that takes any delivered result object.
 */
package sink;

/** Takes delivered results. */
public interface ResultSink {
    void deliver(Object result);
}
