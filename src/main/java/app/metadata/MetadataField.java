package app.metadata;

/**
 * A field of file metadata, read from a metadata Bundle under its name.
 */
public interface MetadataField<T> {
    String getName();
}
