/*
 * Joins two strings using the + operator.
 */
package text;

/** String helpers of the database channels. */
public final class FirebaseDbHelper {
    private FirebaseDbHelper() {
    }

    public static String concat(String first, String second) {
        // With +, a null argument becomes the text "null" instead of throwing.
        return first + second;
    }
}
