/*
 * Pairs an output Surface with its crop and the two edge outputs of a dual input; getSurface
 * records where close requests are sent.
 */
package processing;

import android.graphics.Rect;
import android.view.Surface;
import camera.EdgeOutput;
import executors.SerialExecutor;
import outputs.OutputCallback;

/** An output surface handed to a processor, with its crop and the two edge outputs of a dual input. */
public class SurfaceOutput {
    public final Surface surface;
    public final Rect cropRect;
    public final EdgeOutput primary;
    public final EdgeOutput secondary;
    public SerialExecutor executor;
    public OutputCallback callback;

    public SurfaceOutput(Surface surface, Rect cropRect, EdgeOutput primary, EdgeOutput secondary) {
        this.surface = surface;
        this.cropRect = cropRect;
        this.primary = primary;
        this.secondary = secondary;
    }

    /** The surface; close requests go to the callback on the executor. */
    public Surface getSurface(SerialExecutor executor, OutputCallback callback) {
        // Each call replaces the executor and callback, so only the latest pair is kept; the same
        // Surface is returned every time.
        this.executor = executor;
        this.callback = callback;
        return surface;
    }
}
