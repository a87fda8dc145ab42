package com.google.android.gms.internal.measurement;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Surface;
import java.util.concurrent.Executor;

/** A plain reader of camera frames over an ImageReader: its surface, its frames, an image listener, close. */
public class FrameReader {
    public final ImageReader reader;

    public FrameReader(int width, int height, int format, int maxImages) {
        reader = ImageReader.newInstance(width, height, format, maxImages);
    }

    public Surface getSurface() {
        return reader.getSurface();
    }

    /** The next image paired with nothing, or null if none. */
    public Object acquireNext() {
        Image image = reader.acquireNextImage();
        return image == null ? null : new Pair<Image, Object>(image, null);
    }

    /** Runs onImage on the executor whenever an image arrives. */
    public void setImageListener(Runnable onImage, Executor executor) {
        reader.setOnImageAvailableListener(r -> executor.execute(onImage), new Handler(Looper.getMainLooper()));
    }

    public void close() {
        reader.close();
    }
}
