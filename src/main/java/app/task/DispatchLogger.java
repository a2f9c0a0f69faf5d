package app.task;

import android.util.Log;

/**
 * The log of the analytics dispatch job.
 */
public class DispatchLogger
{
	public void w(String message)
	{
		Log.v("Analytics", message);
	}
}
