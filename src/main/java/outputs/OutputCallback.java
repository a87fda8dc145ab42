package outputs;

import processing.SurfaceOutput;

/** Told when an output surface handed to a processor is to be closed. */
public class OutputCallback {
    public OutputCallback(int kind, Object processor, SurfaceOutput output) {
    }
}
