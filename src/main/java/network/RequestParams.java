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
    /** For a fetch of what may not have changed: the ETag of the version at hand, and whether its record is kept. */
    public String eTag;
    public boolean sync;

    public RequestParams(String url, String fileName, String contentType, boolean skipCache) {
        this.url = url;
        this.contentType = contentType;
        this.fileName = fileName;
        this.skipCache = skipCache;
    }

    public RequestParams(String url, String fileName, String contentType, boolean skipCache, String eTag, boolean sync) {
        this(url, fileName, contentType, skipCache);
        this.eTag = eTag;
        this.sync = sync;
    }
}
