/*
 * A mutable link whose consumer stays null until the receiving node sets it.
 */
package processing;

import java.util.function.Consumer;

/** A link between two pipeline nodes; the sender hands each value to its consumer. */
public class Edge {
    public Consumer<Object> consumer;
}
