/*
 * Appends each written part to text in call order, with no separators.
 */
package transport;

/** Collects the text written to it. */
public class Buffer {
    public final StringBuilder text = new StringBuilder();

    public void write(String part) {
        text.append(part);
    }
}
