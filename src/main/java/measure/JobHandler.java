/*
 * Declares the call that tells a job service its job has finished.
 */
package measure;

import android.app.job.JobParameters;

/** A job service that can be told its job has finished. */
public interface JobHandler {
    void finishJob(JobParameters params);
}
