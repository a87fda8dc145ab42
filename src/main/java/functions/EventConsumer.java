/*
 * Declares a single callback that receives one event per call.
 */
package functions;

/** Takes events one by one. */
public interface EventConsumer {
    void accept(Object event);
}
