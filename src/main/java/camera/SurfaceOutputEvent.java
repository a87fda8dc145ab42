/*
 * Carries the output surface that its consumer should close.
 */
package camera;

import processing.SurfaceOutput;

/** Asks the consumer of an output surface to close it. */
public class SurfaceOutputEvent {
    public final SurfaceOutput output;

    public SurfaceOutputEvent(SurfaceOutput output) {
        this.output = output;
    }
}
