/*
 * Picks the shared-storage directory that FileDownloadTask writes each download into, with a
 * folder below it for each url.
 */
package jobs;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import store.RequestStore;
import transfer.CancelCallback;
import transfer.DownloadRequest;
import transfer.ProgressCallback;
import transfer.ResultCallback;

/**
 * Saves the file in shared storage, in the named directory under Downloads (or under the storage's
 * root when the downloads directory is ignored).
 */
public class ExternalStorageDownloadTask extends FileDownloadTask {
    private final String directoryName;
    private final boolean ignoreDownloadDir;

    public ExternalStorageDownloadTask(Context context, DownloadRequest request, String directoryName, boolean ignoreDownloadDir, RequestStore requestStore, CancelCallback cancelCallback, ProgressCallback progressCallback, ResultCallback resultCallback) {
        super(request, requestStore, cancelCallback, progressCallback, resultCallback);
        this.directoryName = directoryName;
        this.ignoreDownloadDir = ignoreDownloadDir;
    }

    @Override
    protected File directory() {
        // With ignoreDownloadDir the storage root is used instead of its public Downloads
        // directory.
        File root = ignoreDownloadDir ? Environment.getExternalStorageDirectory()
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The directory need not exist yet: FileDownloadTask.open creates it, with the url's
        // folder inside, before writing.
        return new File(root, directoryName);
    }
}
