package network;

import listener.DownloadCallbacks;

/**
 * Downloads a file; dirType picks where it is stored, and the listener hears progress and the end.
 */
public interface NetworkConnection {
    void download(RequestParams requestParams, int dirType, DownloadCallbacks downloadCallbacks, ResultListener resultListener);
}
