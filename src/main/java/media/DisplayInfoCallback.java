/*
 * Passes telephony display-info updates to NetworkTypeMonitor, always as type 5, whatever the info
 * holds.
 */
package media;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/** Reports the 4G type (5) once the display info of the connection arrives. */
public class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final NetworkTypeMonitor monitor;

    public DisplayInfoCallback(NetworkTypeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        // The monitor notifies its listeners only when the type moves to 5 from another value;
        // repeats change nothing.
        monitor.updateNetworkType(5);
    }
}
