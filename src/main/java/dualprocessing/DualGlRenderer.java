package dualprocessing;

import processing.GlRenderer;

/** A renderer drawing two input textures, the primary and the secondary, into its outputs. */
public class DualGlRenderer extends GlRenderer {
    public int primaryTextureName;
    public int secondaryTextureName;
}
