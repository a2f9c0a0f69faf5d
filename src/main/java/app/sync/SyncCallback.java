package app.sync;

/** Hears where a fetched url's content was saved (empty when it failed) and the server's answer. */
public interface SyncCallback {
    void onResult(String path, String response);
}
