/*
 * Joins two strings using String.concat.
 */
package strings;

/** String joining. */
public final class StringConcat {
    private StringConcat() {
    }

    public static String append(String first, String second) {
        // Throws NullPointerException if either argument is null.
        return first.concat(second);
    }
}
