/*
 * Holds a requested resolution and, once set, the provided surface plus two listeners with their
 * executors: one for input info and one for the final result.
 */
package camera;

import android.util.Size;
import android.view.Surface;
import callbacks.DispatchCallback;
import functions.EventConsumer;
import java.util.concurrent.Executor;

/**
 * A request for an input surface of a given resolution (for a dual input, the primary or secondary
 * one). It keeps the surface provided for it, the consumer told its result when the surface is
 * done with, and the listener told the input's info, each with the executor to call it on.
 */
public class SurfaceRequest {
    public final Size resolution;
    public final boolean primary;
    public Executor infoExecutor;
    public DispatchCallback infoListener;
    public Surface surface;
    public Executor resultExecutor;
    public EventConsumer resultListener;

    public SurfaceRequest(Size resolution, boolean primary) {
        this.resolution = resolution;
        this.primary = primary;
    }

    /**
     * Replaces any earlier info listener; the listener is not called here.
     */
    public void setInfoListener(Executor executor, DispatchCallback listener) {
        infoExecutor = executor;
        infoListener = listener;
    }

    /**
     * Stores the surface together with its result listener and executor; nothing is invoked, the
     * surface is only recorded.
     */
    public void provideSurface(Surface surface, Executor executor, EventConsumer listener) {
        this.surface = surface;
        resultExecutor = executor;
        resultListener = listener;
    }
}
