/*
 * Trims padded JPEG bytes when the quirk flag is set, and returns the input untouched otherwise.
 */
package listeners;

import cameraimpl.Quirks;
import java.util.Arrays;
import java.util.function.Function;

/** Kind 3: JPEG bytes in, JPEG bytes out, cut after the last end-of-image marker when the camera pads them. */
public class QuirkOperation implements Function<Object, Object> {
    public final Quirks quirks;
    public final int kind;

    public QuirkOperation(Quirks quirks, int kind) {
        this.quirks = quirks;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        byte[] jpeg = (byte[]) input;
        if (quirks.paddedJpeg) {
            // Scans backward from the second-to-last byte for FF D9, so the last marker wins. For
            // example, 10 bytes with the marker at 6 and 7 keep 8 bytes.
            for (int i = jpeg.length - 2; i >= 0; i--) {
                if (jpeg[i] == (byte) 0xFF && jpeg[i + 1] == (byte) 0xD9) {
                    return Arrays.copyOf(jpeg, i + 2);
                }
            }
        }
        // Without the quirk, or when no marker is found, the same array comes back.
        return jpeg;
    }
}
