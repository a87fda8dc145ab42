/*
 * One function serving four capture steps by kind. The pair kinds pick one member of a Pair. The
 * Image kinds return JPEG bytes, either copied from plane 0 or repacked from YUV planes into NV21
 * and compressed.
 */
package ops;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Pair;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.function.Function;

/**
 * A capture step, by kind: 25 (request, frame) packet to its frame, 23 frame to its Image,
 * 22 JPEG Image to its bytes, 24 YUV Image to JPEG bytes. 22 and 24 close the Image.
 */
public class SelectorOperation implements Function<Object, Object> {
    public final int kind;

    public SelectorOperation(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        // The pair kinds return before the try, so nothing is closed for them.
        if (kind == 25 || kind == 23) {
            Pair<?, ?> pair = (Pair<?, ?>) input;
            return kind == 25 ? pair.second : pair.first;
        }
        try (Image image = (Image) input) {
            Image.Plane[] p = image.getPlanes();
            if (kind == 22) {
                ByteBuffer buffer = p[0].getBuffer();
                byte[] out = new byte[buffer.remaining()];
                buffer.get(out);
                return out;
            }
            int w = image.getWidth();
            int h = image.getHeight();
            // NV21 holds w*h luma bytes, then w*h/2 interleaved chroma bytes: 640x480 gives 307200
            // + 153600 = 460800.
            byte[] nv21 = new byte[w * h * 3 / 2];
            for (int i = 0; i < w * h; i++) {
                nv21[i] = at(p[0], i / w, i % w);
            }
            // n starts after the luma block and moves two bytes per chroma sample, read from a
            // grid w/2 wide.
            for (int i = 0, n = w * h; i < w * h / 4; i++, n += 2) {
                // NV21 puts V before U, so plane 2 (V) is written first and plane 1 (U) second.
                nv21[n] = at(p[2], i / (w / 2), i % (w / 2));
                nv21[n + 1] = at(p[1], i / (w / 2), i % (w / 2));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 17 is ImageFormat.NV21; the whole frame is compressed at quality 100.
            new YuvImage(nv21, 17, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 100, out);
            return out.toByteArray();
        }
    }

    private static byte at(Image.Plane plane, int row, int col) {
        // Honours the plane's row and pixel strides; an absolute get leaves the buffer position
        // unchanged.
        return plane.getBuffer().get(row * plane.getRowStride() + col * plane.getPixelStride());
    }
}
