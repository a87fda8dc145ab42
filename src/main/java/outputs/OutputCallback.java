/*
 * Handles a close request for one SurfaceOutput. It removes the output's entry from the
 * processor's surface map, and only when an entry was there does it unregister that Surface from
 * the renderer, so a repeated request does nothing.
 */
package outputs;

import android.view.Surface;
import dualprocessing.DualSurfaceProcessor;
import functions.EventConsumer;
import java.util.Map;
import processing.GlRenderer;
import processing.SurfaceOutput;
import processing.SurfaceProcessor;

/**
 * Told when an output surface handed to a processor is to be closed (kind 2: a SurfaceProcessor,
 * 3: a DualSurfaceProcessor): the surface is dropped from the processor and its renderer.
 */
public class OutputCallback implements EventConsumer {
    public final int kind;
    public final Object processor;
    public final SurfaceOutput output;

    public OutputCallback(int kind, Object processor, SurfaceOutput output) {
        this.kind = kind;
        this.processor = processor;
        this.output = output;
    }

    @Override
    public void accept(Object event) {
        Map<SurfaceOutput, Surface> surfaces;
        GlRenderer renderer;
        // Kind 2 reads a SurfaceProcessor; any other kind is treated as a DualSurfaceProcessor.
        if (kind == 2) {
            surfaces = ((SurfaceProcessor) processor).outputSurfaces;
            renderer = ((SurfaceProcessor) processor).renderer;
        } else {
            surfaces = ((DualSurfaceProcessor) processor).outputSurfaces;
            renderer = ((DualSurfaceProcessor) processor).renderer;
        }
        // The event is ignored; only the output captured at construction decides what is removed.
        Surface surface = surfaces.remove(output);
        if (surface != null) {
            renderer.unregisterOutputSurface(surface);
        }
    }
}
