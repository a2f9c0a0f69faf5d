package transfer;

/**
 * One file to download: its url, content type, name and size (0 when not known).
 */
public class DownloadRequest {
    public final String url;
    public final String contentType;
    public final String fileName;
    public final long size;

    public DownloadRequest(String url, String contentType, String fileName, long size) {
        this.url = url;
        this.contentType = contentType;
        this.fileName = fileName;
        this.size = size;
    }
}
