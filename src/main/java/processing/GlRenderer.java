/*
 * Tracks output surfaces as a list without duplicates: registering a surface twice keeps one
 * entry, and unregistering an unknown surface does nothing.
 */
package processing;

import android.view.Surface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Renders an input texture into output surfaces. GL itself is not part of this build: the renderer
 * keeps its state (initialized, its GL thread, the input texture name) and the surfaces it draws to.
 */
public class GlRenderer {
    public final AtomicBoolean initialized = new AtomicBoolean();
    public Thread glThread;
    public int textureName;
    public final List<Surface> outputSurfaces = new ArrayList<>();

    public void registerOutputSurface(Surface surface) {
        // Keeping each Surface only once means a single unregister always removes it fully.
        if (!outputSurfaces.contains(surface)) {
            outputSurfaces.add(surface);
        }
    }

    public void unregisterOutputSurface(Surface surface) {
        outputSurfaces.remove(surface);
    }
}
