/*
 * A single-method sink for a handed-off value, with no result.
 */
package callbacks;

/** Takes a handed-off value. */
public interface ValueConsumer {
    void accept(Object value);
}
