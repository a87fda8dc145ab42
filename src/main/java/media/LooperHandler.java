/*
 * A thin wrapper over an Android Handler; post returns false when the handler's looper is
 * quitting.
 */
package media;

import android.os.Handler;

/** Posts work to a looper thread through its handler. */
public class LooperHandler {
    public final Handler handler;

    public LooperHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
