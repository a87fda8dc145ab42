/*
 * Cleans up one provided input surface when its result arrives, whatever that result is. It
 * detaches the request's info listener and the texture's frame listener, releases the texture and
 * the surface, and lowers the processor's count of live inputs.
 */
package processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import camera.SurfaceRequest;
import functions.EventConsumer;

/** Told the result of a provided input surface: the request's info listener, texture and surface are released. */
public class InputSurfaceCallback implements EventConsumer {
    public final SurfaceProcessor processor;
    public final SurfaceRequest request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public InputSurfaceCallback(SurfaceProcessor processor, SurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        // Listeners are cleared before the releases, so no callback reaches the released texture.
        request.setInfoListener(null, null);
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        // Each run lowers the count by one, so the callback must run exactly once per provided
        // surface.
        processor.inputSurfaceCount--;
    }
}
