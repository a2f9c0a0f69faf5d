package transfer;

/**
 * Hears the end of a download: on success the result is where the file is, otherwise the status
 * code and message tell why it failed.
 */
public interface ResultCallback {
    void onResult(boolean success, String url, Object result, int code, String message);
}
