/*
 * Collects a download's bytes in memory and hands them to the result callback as a byte array.
 */
package jobs;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import transfer.CancelCallback;
import transfer.DownloadRequest;
import transfer.ProgressCallback;
import transfer.ResultCallback;

/**
 * Keeps the downloaded bytes in memory; they are the result.
 */
public class InMemoryDownloadTask extends DownloadTask {
    /**
     * DownloadTask.run closes this stream after the copy, which has no effect on a
     * ByteArrayOutputStream, so result can still read all the bytes.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public InMemoryDownloadTask(DownloadRequest request, CancelCallback cancelCallback, ProgressCallback progressCallback, ResultCallback resultCallback) {
        super(request, cancelCallback, progressCallback, resultCallback);
    }

    @Override
    protected OutputStream open() {
        return bytes;
    }

    @Override
    protected Object result() {
        return bytes.toByteArray();
    }
}
