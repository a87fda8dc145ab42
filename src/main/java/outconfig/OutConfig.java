/*
 * Immutable description of how one input appears in an output: its format, rotation in degrees,
 * mirroring and crop rectangle.
 */
package outconfig;

import android.graphics.Rect;

/** One input's part of an output: format, rotation, mirroring and crop. */
public class OutConfig {
    public final int format;
    public final int rotationDegrees;
    public final boolean mirroring;
    public final Rect cropRect;

    public OutConfig(int format, int rotationDegrees, boolean mirroring, Rect cropRect) {
        this.format = format;
        this.rotationDegrees = rotationDegrees;
        this.mirroring = mirroring;
        this.cropRect = cropRect;
    }
}
