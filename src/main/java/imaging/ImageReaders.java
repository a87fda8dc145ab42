package imaging;

import com.google.android.gms.internal.measurement.K1_2;

/** Creates the custom frame readers. */
public final class ImageReaders {
    private ImageReaders() {
    }

    public static K1_2 newInstance(int width, int height, int format, int maxImages) {
        return new K1_2(width, height, format, maxImages);
    }
}
