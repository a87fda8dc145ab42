/*
 * Pairs bytes with their Encoding; the array is kept as given, not copied.
 */
package runtime;

import events.Encoding;

/** Payload bytes and their encoding. */
public class EncodedPayload {
    public final Encoding encoding;
    public final byte[] bytes;

    public EncodedPayload(Encoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
