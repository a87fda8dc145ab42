package processing;

import android.graphics.Rect;
import android.view.Surface;
import camera.EdgeOutput;
import futures.Completer;
import futures.CompleterFuture;
import java.util.function.Function;

/** Turns an output edge's Surface into the future of a SurfaceOutput with the crop and both edge outputs. */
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

    /** Fails when the edge was closed while its surface was pending. */
    @Override
    public CompleterFuture apply(Object surface) {
        CompleterFuture out = new CompleterFuture();
        Completer completer = new Completer(out);
        try {
            edge.checkNotClosed();
            completer.set(new SurfaceOutput((Surface) surface, cropRect, primary, secondary));
        } catch (IllegalStateException e) {
            completer.setException(e);
        }
        return out;
    }
}
