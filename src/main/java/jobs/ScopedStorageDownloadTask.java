/*
 * Writes a download into a new entry of MediaStore's Downloads collection, named after the
 * request's file and typed with its content type, and returns the entry's content uri.
 * DownloadTask.run calls open first, then result on success or discard on failure. The uri that
 * open sets is read by both of those calls. The request store is told of the entry only once the
 * entry can be written.
 */
package jobs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

import store.RequestStore;
import transfer.CancelCallback;
import transfer.DownloadRequest;
import transfer.ProgressCallback;
import transfer.ResultCallback;

/**
 * Saves the file in the shared Downloads collection (Android 10 and later); its content uri is the
 * result.
 */
public class ScopedStorageDownloadTask extends DownloadTask {
    private final ContentResolver resolver;
    private final RequestStore requestStore;
    private Uri uri;

    public ScopedStorageDownloadTask(Context context, DownloadRequest request, RequestStore requestStore, CancelCallback cancelCallback, ProgressCallback progressCallback, ResultCallback resultCallback) {
        super(request, cancelCallback, progressCallback, resultCallback);
        this.resolver = context.getContentResolver();
        this.requestStore = requestStore;
    }

    @Override
    protected OutputStream open() throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, request.contentType);
        // Insert gives null when the provider refuses the row; that case and a stream that cannot
        // be opened both end in the IOException below.
        uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        OutputStream out = uri == null ? null : resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot save " + fileName() + " in Downloads");
        }
        requestStore.start(uri.toString());
        return out;
    }

    @Override
    protected Object result() {
        requestStore.finish();
        return uri.toString();
    }

    @Override
    protected void discard() {
        requestStore.finish();
        // Uri is still null when insert failed, so only an entry that was actually created gets
        // deleted after a failed download.
        if (uri != null) {
            resolver.delete(uri, null, null);
        }
    }
}
