/*
 * When the result of a dual-input surface arrives, releases its texture and surface and lowers the
 * processor's count of live input surfaces.
 */
package listeners;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import dualprocessing.DualSurfaceProcessor;
import functions.EventConsumer;

/** Told the result of a provided dual-input surface: its texture and surface are released. */
public class TextureFrameListener implements EventConsumer {
    public final DualSurfaceProcessor processor;
    public final SurfaceTexture texture;
    public final Surface surface;

    public TextureFrameListener(DualSurfaceProcessor processor, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        // The listener is removed first so that no frame callback reaches a texture that is being
        // released.
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        // Must run exactly once for each provided surface to keep inputSurfaceCount matching the
        // live surfaces.
        processor.inputSurfaceCount--;
    }
}
