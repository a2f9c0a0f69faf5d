/*
 * Declares finishJob, which takes job parameters and a reschedule flag, and shouldStop, an id
 * check.
 */
package app.task;

import android.app.job.JobParameters;

public interface JobFinisher
{
	void finishJob(JobParameters jobParameters, boolean reschedule);
	boolean shouldStop(int id);
}
