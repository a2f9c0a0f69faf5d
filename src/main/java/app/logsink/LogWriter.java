package app.logsink;

import app.logformat.FormattedLog;

/**
 * A log sink that writes each formatted entry.
 */
public interface LogWriter extends LogSink {
    void write(FormattedLog log);
}
