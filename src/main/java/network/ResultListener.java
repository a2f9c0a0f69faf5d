package network;

/**
 * Hears how a download of the url goes: its progress in percent, then the file's path or the
 * failure's status code.
 */
public interface ResultListener {
    void onSuccess(String url, String path, String message);

    void onFailure(String url, int code);

    void onProgress(String url, int progress);
}
