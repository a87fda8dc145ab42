/*
 * Holds the settings of one fetch task, starting from defaults: a 15-minute interval, no network
 * needed, a delay of -1 and stopping on terminate. FetchTask reads them to build the job.
 */
package fetch;

import android.app.job.JobInfo;
import android.util.Log;

/** The settings of one background fetch task, with their defaults. */
public class TaskSettings {
    public String taskId;
    public String jobService;
    public int minimumFetchInterval = 15;
    public int requiredNetworkType = JobInfo.NETWORK_TYPE_NONE;
    /**
     * Any negative value means no delay, because FetchTask clamps it to 0.
     */
    public long delay = -1;
    public boolean isFetchTask;
    public boolean stopOnTerminate = true;
    public boolean requiresBatteryNotLow;
    public boolean requiresCharging;
    public boolean requiresDeviceIdle;
    public boolean requiresStorageNotLow;
    public boolean startOnBoot;
    public boolean forceAlarmManager;
    public boolean periodic;

    /** Takes a JobInfo network type; any other value is logged and the current one kept. */
    public void setRequiredNetworkType(int type) {
        // Accepts only values from NETWORK_TYPE_NONE up to NETWORK_TYPE_CELLULAR. A rejected value
        // leaves the earlier setting, at first the default.
        if (type < JobInfo.NETWORK_TYPE_NONE || type > JobInfo.NETWORK_TYPE_CELLULAR) {
            Log.w("TSBackgroundFetch", "Invalid requiredNetworkType: " + type);
            return;
        }
        requiredNetworkType = type;
    }
}
