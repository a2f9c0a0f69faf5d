package jobs;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import transfer.CancelCallback;
import transfer.DownloadRequest;
import transfer.ProgressCallback;
import transfer.ResultCallback;

/**
 * Downloads the request's url into the output that the kind of task opens, reporting progress in
 * percent, then where the file is (or the failure's status code and message).
 */
public abstract class DownloadTask implements Runnable {
    public final DownloadRequest request;
    public final CancelCallback cancelCallback;
    public final ProgressCallback progressCallback;
    public final ResultCallback resultCallback;

    protected DownloadTask(DownloadRequest request, CancelCallback cancelCallback, ProgressCallback progressCallback, ResultCallback resultCallback) {
        this.request = request;
        this.cancelCallback = cancelCallback;
        this.progressCallback = progressCallback;
        this.resultCallback = resultCallback;
    }

    /** Opens where the downloaded bytes go. */
    protected abstract OutputStream open() throws IOException;

    /** What the result callback gets once the bytes are written. */
    protected abstract Object result();

    /** Called when the download failed, to drop what was written. */
    protected void discard() {
    }

    /** The file's name: the request's, else the url's last part. */
    protected String fileName() {
        if (!TextUtils.isEmpty(request.fileName)) {
            return request.fileName;
        }
        String last = Uri.parse(request.url).getLastPathSegment();
        return TextUtils.isEmpty(last) ? String.valueOf(request.url.hashCode()) : last;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        int code = 0;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                resultCallback.onResult(false, request.url, null, code, connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : request.size;
            try (InputStream in = connection.getInputStream(); OutputStream out = open()) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        progressCallback.onProgress(request.url, (int) (done * 100 / total));
                    }
                }
            }
            resultCallback.onResult(true, request.url, result(), code, "");
        } catch (IOException | RuntimeException e) {
            discard();
            resultCallback.onResult(false, request.url, null, code, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
