package app.logformat;

/**
 * A log entry as it is written: its time as text and its parameters as a JSON array.
 */
public class FormattedLog {
    public final String time;
    public final String level;
    public final String tag;
    public final String message;
    public final String params;
    public final String appId;

    public FormattedLog(String time, String level, String tag, String message, String params, String appId) {
        this.time = time;
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.params = params;
        this.appId = appId;
    }
}
