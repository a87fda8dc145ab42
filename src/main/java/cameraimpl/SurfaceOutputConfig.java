/*
 * An immutable output description; the mirror mode and group id are boxed, so each may be null.
 */
package cameraimpl;

import camera.DynamicRange;
import java.util.List;

/** An output surface with the surfaces sharing it, its mirror mode, group and dynamic range. */
public class SurfaceOutputConfig {
    public final ViewState surface;
    /**
     * The other surfaces that draw into the same output as surface.
     */
    public final List sharedSurfaces;
    public final Integer mirrorMode;
    public final Integer surfaceGroupId;
    public final DynamicRange dynamicRange;

    public SurfaceOutputConfig(ViewState surface, List sharedSurfaces, Integer mirrorMode, Integer surfaceGroupId, DynamicRange dynamicRange) {
        this.surface = surface;
        this.sharedSurfaces = sharedSurfaces;
        this.mirrorMode = mirrorMode;
        this.surfaceGroupId = surfaceGroupId;
        this.dynamicRange = dynamicRange;
    }
}
