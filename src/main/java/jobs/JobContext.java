/*
 * Keeps the job service, typed as a plain Object, for the job.
 */
package jobs;

import android.app.Service;

/** The job service a job runs for. */
public class JobContext {
    public final Object service;

    public JobContext(Service service) {
        this.service = service;
    }
}
