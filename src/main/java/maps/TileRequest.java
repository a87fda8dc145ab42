/*
 * Carries one tile request's result between threads. accept stores the tile or the error in
 * volatile fields, then counts the latch down so a waiting thread can read them.
 */
package maps;

import tiles.TileProviderController;

import java.util.concurrent.CountDownLatch;

/** A tile asked of the Dart side; done counts down when its tile or error arrived. */
public class TileRequest {
    public final TileProviderController controller;
    public final int zoom;
    public final CountDownLatch done = new CountDownLatch(1);
    public volatile Object tile;
    public volatile Throwable error;

    public TileRequest(TileProviderController controller, int zoom) {
        this.controller = controller;
        this.zoom = zoom;
    }

    /**
     * The fields are written before countDown, so a thread that returns from await sees both of
     * them.
     */
    public void accept(Object result, Throwable failure) {
        tile = result;
        error = failure;
        done.countDown();
    }
}
