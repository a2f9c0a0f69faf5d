package engine;

import java.util.Queue;

import transfer.ResultCallback;

/**
 * Ends a download for every request that waits for its url; a file that may be reused is kept in
 * the path cache under the url.
 */
public class DownloadResultListener implements ResultCallback {
    private final Downloader downloader;
    private final DownloadConfig config;

    public DownloadResultListener(Downloader downloader, DownloadConfig config) {
        this.downloader = downloader;
        this.config = config;
    }

    @Override
    public void onResult(boolean success, String url, Object result, int code, String message) {
        if (success && config.saveToStorage && config.checkCache) {
            downloader.pathCache.putPath(url, result.toString());
        }
        downloader.progressCallbacks.remove(url);
        Queue<?> callbacks = downloader.resultCallbacks.remove(url);
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((ResultCallback) callback).onResult(success, url, result, code, message);
            }
        }
    }
}
