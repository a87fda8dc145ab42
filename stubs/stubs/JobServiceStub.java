// Stand-in for the app's measurement job service that the job scheduler runs: keeps the finished jobs.
package stubs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import java.util.ArrayList;
import java.util.List;
import measure.JobHandler;

/** Tells the scheduler a job finished and keeps its parameters. */
public class JobServiceStub extends JobService implements JobHandler {
    public final List<JobParameters> finished = new ArrayList<>();

    @Override
    public void finishJob(JobParameters params) {
        finished.add(params);
        jobFinished(params, false);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
