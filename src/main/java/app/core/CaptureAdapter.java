/*
 * Serves either as a frame source that wraps a FrameReader or as a result callback for a dual
 * output surface, depending on the constructor used. The reader constructor fixes kind 0 and
 * leaves handler and edge null. The other constructor leaves reader null, so only the methods of
 * the chosen role can be called.
 */
package app.core;

import android.util.Log;
import android.view.Surface;
import app.runner.ResultCallback;
import cameraimpl.ImageReaderProxy;
import com.google.android.gms.internal.measurement.FrameReader;
import dual.DualSurfaceProcessor;
import java.util.concurrent.Executor;
import processing.SurfaceOutput;

/**
 * Two roles. Built on a custom reader (kind 0), it is that reader as a frame source. Kind 28 is
 * told a dual output surface: the output goes to the handler's dual processor; a failure is logged.
 */
public class CaptureAdapter implements ImageReaderProxy, ResultCallback {
    public final int kind;
    public final Object handler;
    public final Object edge;
    public final FrameReader reader;

    public CaptureAdapter(FrameReader reader) {
        this.kind = 0;
        this.handler = null;
        this.edge = null;
        this.reader = reader;
    }

    public CaptureAdapter(int kind, Object handler, Object edge) {
        this.kind = kind;
        this.handler = handler;
        this.edge = edge;
        this.reader = null;
    }

    @Override
    public Surface getSurface() {
        return reader.getSurface();
    }

    @Override
    public Object acquireNext() {
        return reader.acquireNext();
    }

    @Override
    public void setOnImageAvailableListener(Listener listener, Executor executor) {
        // Wraps the listener so it is told about this adapter rather than the inner reader, which
        // keeps callers on the proxy interface.
        reader.setImageListener(() -> listener.onImageAvailable(this), executor);
    }

    @Override
    public void close() {
        reader.close();
    }

    /**
     * The handler must be a MultiTaskHandler whose first element is the DualSurfaceProcessor; the
     * output goes straight to it.
     */
    @Override
    public void onSuccess(Object output) {
        ((DualSurfaceProcessor) ((MultiTaskHandler) handler).first).onOutputSurface((SurfaceOutput) output);
    }

    @Override
    public void onFailure(Throwable cause) {
        // The edge is appended to say which downstream edge failed; the failure is only logged,
        // not passed on.
        Log.w("DualSurfaceProcessorNode", "Downstream node failed to provide Surface. " + edge, cause);
    }
}
