/*
 * Sets up the GL side of a camera pipeline. It owns the renderer, the handler whose thread does GL
 * work and an executor that posts tasks to that handler. It also records the output surfaces and
 * the snapshots still pending, and takes frame signals from the input SurfaceTexture through
 * onFrameAvailable.
 */
package processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import executors.SerialExecutor;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws one camera input into its output surfaces on a GL thread: the input arrives through a
 * SurfaceTexture whose frames are signalled on glHandler; GL work runs on glExecutor.
 */
public class SurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final GlRenderer renderer;
    public final Handler glHandler;
    public final SerialExecutor glExecutor;
    /**
     * A LinkedHashMap keeps the outputs in the order they were added, so iterating over them is
     * stable.
     */
    public final Map<SurfaceOutput, Surface> outputSurfaces = new LinkedHashMap<>();
    /**
     * An ArrayDeque, so snapshots come out in the order they were queued.
     */
    public final Collection<PendingSnapshot> pendingSnapshots = new ArrayDeque<>();
    public int inputSurfaceCount;
    /** The latest info of the input surface request. */
    public Object inputInfo;

    public SurfaceProcessor(GlRenderer renderer, Handler glHandler) {
        this.renderer = renderer;
        this.glHandler = glHandler;
        // Every task given to glExecutor goes to glHandler.post, so it runs on that handler's
        // thread.
        this.glExecutor = new SerialExecutor(glHandler::post);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Latches the newest frame into the GL texture; SurfaceTexture needs this call on the
        // thread whose GL context owns the texture.
        surfaceTexture.updateTexImage();
    }
}
