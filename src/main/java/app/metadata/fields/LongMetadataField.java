/*
 * Metadata field that reads a long from a Bundle under its name and returns it either as a Date or
 * as a boxed Long, depending on which constructor built it.
 */
package app.metadata.fields;

import android.os.Bundle;

import app.metadata.BaseMetadataField;

import java.util.Date;

public class LongMetadataField extends BaseMetadataField {

    /**
     * Set to 1 by the one-argument constructor, which passes 4300000 to super, and to 0 by the
     * two-argument one; readFromBundle switches on it.
     */
    public final int mode;

    public LongMetadataField(String str) {
        super(str, 4300000);
        this.mode = 1;
    }

    public LongMetadataField(String str, int i) {
        super(str, i);
        this.mode = 0;
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        switch (this.mode) {
            case 0:
                // getLong yields 0 for a missing key, so an absent value becomes new Date(0).
                return new Date(bundle.getLong(this.name));
            default:
                return bundle.getLong(this.name);
        }
    }
}
