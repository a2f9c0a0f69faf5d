/*
 * Passes one download's progress on to each progress callback that the Downloader keeps queued
 * under that url.
 */
package engine;

import java.util.Queue;

import transfer.ProgressCallback;

/**
 * Hands a download's progress to every request that waits for its url.
 */
public class DownloadProgressListener implements ProgressCallback {
    private final Downloader downloader;

    public DownloadProgressListener(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onProgress(String url, int progress) {
        // The queue is gone once DownloadResultListener removes it at the end of the download.
        // Later progress for that url is then dropped.
        Queue<?> callbacks = downloader.progressCallbacks.get(url);
        if (callbacks != null) {
            // The queues are untyped, so each entry is cast to ProgressCallback and called on the
            // reporting thread.
            for (Object callback : callbacks) {
                ((ProgressCallback) callback).onProgress(url, progress);
            }
        }
    }
}
