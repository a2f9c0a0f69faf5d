package app.logsink;

/**
 * Where formatted log entries go.
 */
public interface LogSink {
}
