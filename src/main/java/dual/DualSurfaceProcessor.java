package dual;

import android.os.Handler;
import app.dispatch.TaskRunnable;
import dualprocessing.DualGlRenderer;
import processing.SurfaceOutput;

public class DualSurfaceProcessor extends dualprocessing.DualSurfaceProcessor {
    public DualSurfaceProcessor(DualGlRenderer renderer, Handler glHandler) {
        super(renderer, glHandler);
    }

    public void onOutputSurface(SurfaceOutput output) {
        glExecutor.execute(new TaskRunnable(14, this, output));
    }
}
