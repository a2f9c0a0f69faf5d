package app.util;

/**
 * A value that a log entry carries as JSON.
 */
public interface JsonSerializable {
    Object toJSONObject();
}
