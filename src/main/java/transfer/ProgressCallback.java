/*
 * Hears how far the download of a url has got.
 */
package transfer;

public interface ProgressCallback {
    void onProgress(String url, int progress);
}
