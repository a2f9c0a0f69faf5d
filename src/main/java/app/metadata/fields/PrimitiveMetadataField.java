/*
 * Reads one primitive-like value from a Bundle by name, with mode choosing the type: 0 reads a
 * Boolean, 1 an Integer, and any other value a String.
 */
package app.metadata.fields;

import android.os.Bundle;

import app.metadata.BaseMetadataField;

import java.util.Collection;

public class PrimitiveMetadataField extends BaseMetadataField {

    /**
     * The one-argument constructor sets 1 and the key-collection constructor sets 0, while the
     * three-argument one lets the caller choose, so mode 2 reads a String.
     */
    public final int mode;

    public PrimitiveMetadataField(String str) {
        super(str, 4300000);
        this.mode = 1;
    }

    public PrimitiveMetadataField(String str, int i, int mode) {
        super(str, i);
        this.mode = mode;
    }

    public PrimitiveMetadataField(String str, Collection<String> collection, Collection<String> collection2) {
        super(str, collection, collection2, 7000000);
        this.mode = 0;
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        switch (this.mode) {
            case 0:
                // Missing keys read as false from getBoolean and 0 from getInt, but as null from
                // getString.
                return Boolean.valueOf(bundle.getBoolean(this.name));
            case 1:
                return bundle.getInt(this.name);
            default:
                return bundle.getString(this.name);
        }
    }
}
