/*
 * Maps a resolved Surface to an already-completed future of a SurfaceOutput that carries the crop
 * rectangle and both edge outputs. The edge is checked first, so a Surface that arrives after
 * close ends in IllegalStateException instead of an output.
 */
package processing;

import android.graphics.Rect;
import android.view.Surface;
import camera.EdgeOutput;
import futures.Completer;
import futures.CompleterFuture;
import java.util.function.Function;

/** Turns an output edge's Surface into the future of a SurfaceOutput; throws if the edge closed meanwhile. */
public class EdgeSurfaceMapper implements Function<Object, CompleterFuture> {
    public final SurfaceEdge edge;
    public final SurfaceGetter getter;
    public final Rect cropRect;
    public final EdgeOutput primary;
    public final EdgeOutput secondary;

    public EdgeSurfaceMapper(SurfaceEdge edge, SurfaceGetter getter, Rect cropRect, EdgeOutput primary, EdgeOutput secondary) {
        this.edge = edge;
        this.getter = getter;
        this.cropRect = cropRect;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public CompleterFuture apply(Object surface) {
        // Nothing is built for an edge that is already closed.
        edge.checkNotClosed();
        CompleterFuture out = new CompleterFuture();
        new Completer(out).set(new SurfaceOutput((Surface) surface, cropRect, primary, secondary));
        return out;
    }
}
