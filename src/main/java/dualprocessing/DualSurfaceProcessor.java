package dualprocessing;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import executors.SerialExecutor;
import java.util.LinkedHashMap;
import java.util.Map;
import processing.SurfaceOutput;

/**
 * Draws two camera inputs, a primary and a secondary texture, into its output surfaces on a GL
 * thread; frames of the secondary input are signalled on glHandler, GL work runs on glExecutor.
 */
public class DualSurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final DualGlRenderer renderer;
    public final Handler glHandler;
    public final SerialExecutor glExecutor;
    public final Map<SurfaceOutput, Surface> outputSurfaces = new LinkedHashMap<>();
    public int inputSurfaceCount;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;

    public DualSurfaceProcessor(DualGlRenderer renderer, Handler glHandler) {
        this.renderer = renderer;
        this.glHandler = glHandler;
        this.glExecutor = new SerialExecutor(glHandler::post);
    }

    /** A frame is drawn once both inputs are there; both textures are latched to their newest frame. */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (primaryTexture != null && secondaryTexture != null) {
            primaryTexture.updateTexImage();
            secondaryTexture.updateTexImage();
        }
    }
}
