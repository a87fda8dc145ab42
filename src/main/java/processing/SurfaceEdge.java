/*
 * Describes one surface link: a fixed resolution and transform flag, the getter for its Surface,
 * whether a consumer is linked, and a closed flag. Closing is one-way; from then on checkNotClosed
 * throws.
 */
package processing;

import android.util.Size;

/** A surface link to one consumer: its stream spec, camera transform, surface and link state. */
public class SurfaceEdge {
    /** The stream's resolution. */
    public static final class StreamSpec {
        public final Size resolution;

        public StreamSpec(Size resolution) {
            this.resolution = resolution;
        }
    }

    public final StreamSpec streamSpec;
    public final boolean hasCameraTransform;
    public final SurfaceGetter surfaceGetter;
    public boolean consumerLinked;
    private boolean closed;

    public SurfaceEdge(Size resolution, boolean hasCameraTransform, SurfaceGetter surfaceGetter) {
        this.streamSpec = new StreamSpec(resolution);
        this.hasCameraTransform = hasCameraTransform;
        this.surfaceGetter = surfaceGetter;
    }

    /**
     * Calling close again changes nothing.
     */
    public void close() {
        closed = true;
    }

    public void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Edge is already closed.");
        }
    }
}
