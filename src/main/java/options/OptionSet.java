/*
 * A mutable holder of option values, kept in insertion order.
 */
package options;

import java.util.ArrayList;
import java.util.Collection;

/** A set of option values to merge into a configuration. */
public class OptionSet {
    public final Collection<Object> values = new ArrayList<>();
}
