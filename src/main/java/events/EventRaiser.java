/*
 * Sends batches of events to the handler's looper thread. Each non-empty batch is copied and
 * posted as a DispatchRunnable of kind 20, which carries this raiser.
 */
package events;

import android.os.Handler;
import app.runner.DispatchRunnable;
import java.util.ArrayList;
import java.util.List;
import util.Composite;

/** Raises data events and completions on the event thread (the looper of handler). */
public class EventRaiser {
    public final Composite log;
    public final Handler handler;

    public EventRaiser(Composite log, Handler handler) {
        this.log = log;
        this.handler = handler;
    }

    public void raise(List events) {
        if (!events.isEmpty()) {
            // Posting a copy means later changes the caller makes to its list do not reach the
            // batch that was posted. An empty list posts nothing.
            handler.post(new DispatchRunnable(20, new ArrayList(events), this));
        }
    }
}
