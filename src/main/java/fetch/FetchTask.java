/*
 * Turns one task's settings into a JobInfo. The settings supply the job service, the constraints,
 * persistence and either a periodic interval or a one-time delay.
 */
package fetch;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/** One background fetch task and the job that runs it. */
public class FetchTask {
    public final TaskSettings settings;

    public FetchTask(TaskSettings settings) {
        this.settings = settings;
    }

    JobInfo jobInfo(Context context) {
        TaskSettings s = settings;
        // Without a jobService, the class is the package name plus ".FetchJobService". For
        // example, package p gives p.FetchJobService.
        String service = s.jobService != null ? s.jobService : context.getPackageName() + ".FetchJobService";
        // The job id is the hash of taskId, which is 0 for a null taskId. Tasks with equal ids
        // therefore map to the same job id.
        JobInfo.Builder builder = new JobInfo.Builder(Objects.hashCode(s.taskId), new ComponentName(context.getPackageName(), service))
                .setRequiredNetworkType(s.requiredNetworkType)
                .setRequiresBatteryNotLow(s.requiresBatteryNotLow)
                .setRequiresCharging(s.requiresCharging)
                .setRequiresDeviceIdle(s.requiresDeviceIdle)
                .setRequiresStorageNotLow(s.requiresStorageNotLow)
                .setPersisted(s.startOnBoot);
        // A periodic job uses minimumFetchInterval in minutes; the default of 15 gives 900000 ms.
        // A one-shot job uses delay instead.
        if (s.periodic) {
            builder.setPeriodic(TimeUnit.MINUTES.toMillis(s.minimumFetchInterval));
        } else {
            // A negative delay, such as the default -1, becomes zero latency.
            builder.setMinimumLatency(Math.max(0, s.delay));
        }
        return builder.build();
    }
}
