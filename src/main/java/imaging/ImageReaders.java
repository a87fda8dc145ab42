/*
 * A factory that creates a FrameReader with the given width, height, format and maximum image
 * count.
 */
package imaging;

import com.google.android.gms.internal.measurement.FrameReader;

/** Creates the custom frame readers. */
public final class ImageReaders {
    private ImageReaders() {
    }

    public static FrameReader newInstance(int width, int height, int format, int maxImages) {
        return new FrameReader(width, height, format, maxImages);
    }
}
