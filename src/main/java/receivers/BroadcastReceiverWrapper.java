/*
 * Passes each broadcast it receives to its NetworkTypeMonitor's executor, as a TaskRunnable of
 * kind 20 that carries this receiver and the context.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.dispatch.TaskRunnable;
import media.NetworkTypeMonitor;

/** Receives connectivity broadcasts (kind 2) for a monitor, which then checks the network on its executor. */
public class BroadcastReceiverWrapper extends BroadcastReceiver {
    public final NetworkTypeMonitor owner;

    public BroadcastReceiverWrapper(int kind, NetworkTypeMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The work leaves onReceive and runs on the owner's executor instead.
        owner.executor.execute(new TaskRunnable(20, this, context));
    }
}
