package app.metadata;

import android.os.Bundle;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A metadata field: its name, the Bundle keys that hold its value and the extra keys that come
 * with them, and the service version that added it.
 */
public abstract class BaseMetadataField implements MetadataField<Object> {
    public final String name;
    public final Set<String> keys;
    public final Set<String> extraKeys;
    public final int versionAdded;

    public BaseMetadataField(String name, int versionAdded) {
        this(name, Collections.singleton(name), Collections.<String>emptySet(), versionAdded);
    }

    public BaseMetadataField(String name, Collection<String> keys, Collection<String> extraKeys, int versionAdded) {
        this.name = name;
        this.keys = Collections.unmodifiableSet(new HashSet<String>(keys));
        this.extraKeys = Collections.unmodifiableSet(new HashSet<String>(extraKeys));
        this.versionAdded = versionAdded;
    }

    public abstract Object readFromBundle(Bundle bundle);

    @Override
    public final String getName() {
        return name;
    }
}
