/*
 * Schedules every task in the list as a JobScheduler job built from that task's settings.
 */
package fetch;

import android.app.job.JobScheduler;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/** Schedules the background fetch tasks with the JobScheduler. */
public class FetchScheduler {
    public final List<FetchTask> tasks = new ArrayList<>();

    /**
     * Tasks added after this call are not scheduled until start runs again.
     */
    public void start(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        for (FetchTask task : tasks) {
            scheduler.schedule(task.jobInfo(context));
        }
    }
}
