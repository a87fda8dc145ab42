/*
 * An immutable wrapper around one int status code.
 */
package status;

/** A connection status code. */
public class StatusCode {
    public final int code;

    public StatusCode(int code) {
        this.code = code;
    }
}
