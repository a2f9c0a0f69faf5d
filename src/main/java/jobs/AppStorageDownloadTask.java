package jobs;

import android.content.Context;

import java.io.File;

import store.RequestStore;
import transfer.CancelCallback;
import transfer.DownloadRequest;
import transfer.ProgressCallback;
import transfer.ResultCallback;

/**
 * Saves the file in the app's own storage: its internal files (kind 1), or its files on external
 * storage (kind 0, internal when there is none).
 */
public class AppStorageDownloadTask extends FileDownloadTask {
    private final Context context;
    private final int kind;

    public AppStorageDownloadTask(Context context, DownloadRequest request, RequestStore requestStore, CancelCallback cancelCallback, ProgressCallback progressCallback, ResultCallback resultCallback, int kind) {
        super(request, requestStore, cancelCallback, progressCallback, resultCallback);
        this.context = context;
        this.kind = kind;
    }

    @Override
    protected File directory() {
        File external = kind == 0 ? context.getExternalFilesDir(null) : null;
        return external != null ? external : context.getFilesDir();
    }
}
