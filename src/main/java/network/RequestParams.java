package network;

/**
 * What to download: the url, the file's name and content type, its size when known, and whether a
 * file downloaded before may not be reused.
 */
public class RequestParams {
    public final String url;
    public final String contentType;
    public final String fileName;
    public long size;
    public final boolean skipCache;

    public RequestParams(String url, String fileName, String contentType, boolean skipCache) {
        this.url = url;
        this.contentType = contentType;
        this.fileName = fileName;
        this.skipCache = skipCache;
    }
}
