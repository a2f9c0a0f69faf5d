package jobs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import store.RequestStore;
import transfer.CancelCallback;
import transfer.DownloadRequest;
import transfer.ProgressCallback;
import transfer.ResultCallback;

/**
 * Writes the download into a file in the url's own folder of the directory that the kind of task
 * picks; the file's path is the result.
 */
abstract class FileDownloadTask extends DownloadTask {
    private final RequestStore requestStore;
    private File file;

    FileDownloadTask(DownloadRequest request, RequestStore requestStore, CancelCallback cancelCallback, ProgressCallback progressCallback, ResultCallback resultCallback) {
        super(request, cancelCallback, progressCallback, resultCallback);
        this.requestStore = requestStore;
    }

    protected abstract File directory();

    @Override
    protected OutputStream open() throws IOException {
        // A folder for each url, so that two downloads whose urls end alike keep their own files.
        File directory = new File(directory(), UUID.nameUUIDFromBytes(request.url.getBytes(StandardCharsets.UTF_8)).toString());
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        file = new File(directory, fileName());
        requestStore.start(file.getPath());
        return new FileOutputStream(file);
    }

    @Override
    protected Object result() {
        requestStore.finish();
        return file.getPath();
    }

    @Override
    protected void discard() {
        requestStore.finish();
        if (file != null) {
            file.delete();
        }
    }
}
