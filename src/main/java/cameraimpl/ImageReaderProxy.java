/*
 * The frame-source interface shared by the plain adapter and the result-pairing wrapper; listeners
 * are given the proxy itself.
 */
package cameraimpl;

import android.view.Surface;
import java.util.concurrent.Executor;

/** A source of camera frames: its surface, the next frame, an image listener, close. */
public interface ImageReaderProxy {
    /** Told that the reader has a frame to acquire. */
    interface Listener {
        void onImageAvailable(ImageReaderProxy reader);
    }

    Surface getSurface();

    /** The next frame, a Pair of its Image and what it is paired with (or null); null if none. */
    Object acquireNext();

    void setOnImageAvailableListener(Listener listener, Executor executor);

    void close();
}
