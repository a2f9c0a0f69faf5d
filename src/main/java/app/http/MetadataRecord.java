package app.http;

/** What is known of a fetched url: the ETag of the version that was fetched. */
public class MetadataRecord {
    public final String etag;

    public MetadataRecord(String etag) {
        this.etag = etag;
    }
}
