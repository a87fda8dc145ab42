/*
 * Makes a fixed-size, array-backed list of two elements in argument order.
 */
package lists;

import java.util.Arrays;
import java.util.List;

/** List helpers. */
public final class Lists {
    private Lists() {
    }

    public static List<Object> listOf(Object first, Object second) {
        return Arrays.asList(first, second);
    }
}
