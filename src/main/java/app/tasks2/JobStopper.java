package app.tasks2;

import android.app.job.JobParameters;

/**
 * The measurement job service, told when its upload job is done.
 */
public interface JobStopper {
    void finishJob(JobParameters parameters, boolean reschedule);
}
