package app.metadata;

import java.util.Collection;

/**
 * A metadata field whose value is a collection.
 */
public abstract class CollectionMetadataField extends BaseMetadataField {
    public CollectionMetadataField(String name, Collection<String> keys, Collection<String> extraKeys, int versionAdded) {
        super(name, keys, extraKeys, versionAdded);
    }
}
