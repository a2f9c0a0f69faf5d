/*
 * Writes the support SDK's log lines through android.util.Log: log and debug at debug level,
 * logError and logException at error level, each with an optional throwable.
 */
package logging;

import android.util.Log;

/**
 * The support SDK's log: messages, and errors with their cause and any extra values.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void log(String tag, String message, Throwable error, Object extras) {
        // Extras are appended after a space, using their toString; with null extras the message
        // goes alone. For example, message "x" with extras 5 gives "x 5".
        Log.d(tag, extras == null ? message : message + " " + extras, error);
    }

    public static void debug(String tag, String message, Throwable error, Object extras) {
        log(tag, message, error, extras);
    }

    public static void logMessage(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(String tag, String message, Throwable error) {
        logError(tag, message, error);
    }

    public static void logError(String tag, String message, Throwable error) {
        logError(tag, message, error, null);
    }

    public static void logError(String tag, String message, Throwable error, Object extras) {
        Log.e(tag, extras == null ? message : message + " " + extras, error);
    }
}
