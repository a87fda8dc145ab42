/*
 * Matches frames with capture results by arrival order: the callback queues each result, and
 * acquireNext takes one result per frame.
 */
package camera;

import android.media.Image;
import android.util.Pair;
import cameraimpl.CaptureCallback;
import cameraimpl.ImageReaderProxy;
import com.google.android.gms.internal.measurement.FrameReader;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** A frame reader that pairs each frame, in order, with the capture result its captureCallback was given. */
public class ImageReaderWrapper extends FrameReader implements ImageReaderProxy {
    /**
     * Shared between the thread that delivers capture results and the thread that acquires frames,
     * so every access locks on it.
     */
    private final ArrayDeque<Object> results = new ArrayDeque<>();
    public final CaptureCallback captureCallback = new CaptureCallback() {
        @Override
        public void onCaptureCompleted(Object result) {
            synchronized (results) {
                results.add(result);
            }
        }
    };

    public ImageReaderWrapper(int width, int height, int format, int maxImages) {
        super(width, height, format, maxImages);
    }

    @Override
    public Object acquireNext() {
        Image image = reader.acquireNextImage();
        if (image == null) {
            return null;
        }
        // If no result has arrived yet, poll returns null and the frame is paired with null; a
        // result that arrives later pairs with the next frame.
        synchronized (results) {
            return new Pair<Image, Object>(image, results.poll());
        }
    }

    @Override
    public void setOnImageAvailableListener(Listener listener, Executor executor) {
        // The listener is told about this wrapper, not about the base reader.
        setImageListener(() -> listener.onImageAvailable(this), executor);
    }
}
