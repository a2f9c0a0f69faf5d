package app.task;

/**
 * Tracker settings read from the XML configuration.
 */
public class TrackerConfig
{
    public int dryRun = -1;
    public int dispatchPeriod = -1;
    public String appName;
    public String appVersion;
    public String logLevel;
}
