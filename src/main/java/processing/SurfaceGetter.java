/*
 * The source of the future that completes with an edge's Surface.
 */
package processing;

import futures.CompleterFuture;

/** Gives the future of an edge's Surface. */
public interface SurfaceGetter {
    CompleterFuture surfaceFuture();
}
