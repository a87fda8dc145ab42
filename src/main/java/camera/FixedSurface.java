/*
 * A ViewState for an existing Surface, so it gets the same close and termination future as other
 * session surfaces.
 */
package camera;

import android.util.Size;
import android.view.Surface;
import cameraimpl.ViewState;

/** A session surface that already exists, with its size and format. */
public class FixedSurface extends ViewState {
    public final Surface surface;
    public final Size size;
    public final int format;

    public FixedSurface(Surface surface, Size size, int format) {
        this.surface = surface;
        this.size = size;
        this.format = format;
    }
}
