/*
 * Hands out the executors of the camera pipeline. Each call gives a new executor for the main
 * looper, and all calls share one lazily created IoExecutor.
 */
package executors;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;
import threading.IoExecutor;

/** The executors the camera pipeline runs on. */
public final class CameraExecutors {
    private static IoExecutor io;

    private CameraExecutors() {
    }

    /** Posts each task to the main looper. */
    public static Executor mainThreadExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Each call builds a new Handler, and tasks run on the main thread in the order they were
        // posted.
        return handler::post;
    }

    /**
     * Synchronized so that concurrent first calls still create only one IoExecutor.
     */
    public static synchronized IoExecutor ioExecutor() {
        if (io == null) {
            io = new IoExecutor();
        }
        return io;
    }
}
