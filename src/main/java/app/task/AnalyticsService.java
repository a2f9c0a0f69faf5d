package app.task;

import android.util.Log;

/**
 * The analytics service as the configuration reader sees it: a logger for settings it does not
 * know.
 */
public class AnalyticsService
{
    private final Logger logger = new Logger();

    public Logger getLogger()
    {
        return logger;
    }

    public static class Logger
    {
        public void warn(String message, Object detail)
        {
            Log.w("Analytics", message + ": " + detail);
        }
    }
}
