package ops;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Pair;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.function.Function;

/**
 * One step of the capture pipeline, by kind: 25 packet (request, frame) to its frame, 23 frame to
 * its Image, 22 JPEG Image to its bytes, 24 YUV Image to JPEG bytes. 22 and 24 close the Image.
 */
public class SelectorOperation implements Function<Object, Object> {
    public final int kind;

    public SelectorOperation(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 25:
                return ((Pair<?, ?>) input).second;
            case 23:
                return ((Pair<?, ?>) input).first;
            default:
                try (Image image = (Image) input) {
                    return kind == 24 ? yuvToJpeg(image) : bytes(image.getPlanes()[0].getBuffer());
                }
        }
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] out = new byte[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    private static byte[] yuvToJpeg(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        byte[] nv21 = new byte[w * h * 3 / 2];
        int n = 0;
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                nv21[n++] = at(planes[0], r, c);
            }
        }
        for (int r = 0; r < h / 2; r++) {
            for (int c = 0; c < w / 2; c++) {
                nv21[n++] = at(planes[2], r, c);
                nv21[n++] = at(planes[1], r, c);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 100, out);
        return out.toByteArray();
    }

    private static byte at(Image.Plane plane, int row, int col) {
        return plane.getBuffer().get(row * plane.getRowStride() + col * plane.getPixelStride());
    }
}
