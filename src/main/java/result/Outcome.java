/*
 * An immutable pair of a success flag and data; data is kept even when success is false.
 */
package result;

/** What a transaction handler decided: commit the data, or abort. */
public class Outcome {
    public final boolean success;
    public final Object data;

    public Outcome(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }
}
