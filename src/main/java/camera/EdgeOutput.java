/*
 * An immutable description of one input edge of a dual output: size, image format, camera,
 * rotation in degrees and whether to mirror. The camera may be null.
 */
package camera;

import android.util.Size;
import cameraimpl.CameraHandle;

/** What one input edge of a dual output carries: its size, format, camera (or null), rotation and mirroring. */
public class EdgeOutput {
    public final Size size;
    public final int format;
    public final CameraHandle camera;
    public final int rotationDegrees;
    public final boolean mirroring;

    public EdgeOutput(Size size, int format, CameraHandle camera, int rotationDegrees, boolean mirroring) {
        this.size = size;
        this.format = format;
        this.camera = camera;
        this.rotationDegrees = rotationDegrees;
        this.mirroring = mirroring;
    }
}
