package app.logging;

import app.util.JsonSerializable;

/**
 * One entry of the log, before TaskRunnable formats it.
 */
public class LogEntry {
    public long timestamp;
    public String level;
    public String tag;
    public String message;
    public JsonSerializable[] params;
    public String appId;
}
