package store;

import java.util.Map;

import transfer.DownloadRequest;

/**
 * Keeps where a request's file is being written, in the downloader's state store, until it ends.
 */
public class RequestStore {
    private final DownloadRequest request;
    private final Map<String, String> stateStore;

    public RequestStore(DownloadRequest request, Map<String, String> stateStore) {
        this.request = request;
        this.stateStore = stateStore;
    }

    public void start(String path) {
        stateStore.put(request.url, path);
    }

    public void finish() {
        stateStore.remove(request.url);
    }
}
