package app.metadata.internal;

import android.os.Bundle;

import app.metadata.fields.FieldCleaner;

import com.google.android.gms.common.data.DataHolder;

/**
 * The custom properties field, whose extra data a buffer keeps in a holder of its own.
 */
public final class CleanableField {
    /** Closes and drops the custom properties' holder kept in a buffer's metadata. */
    public static final FieldCleaner cleaner = new FieldCleaner() {
        @Override
        public void clean(DataHolder dataHolder) {
            Bundle metadata = dataHolder.getMetadata();
            if (metadata != null) {
                synchronized (dataHolder) {
                    DataHolder extraHolder = metadata.getParcelable(getKey());
                    if (extraHolder != null) {
                        extraHolder.close();
                        metadata.remove(getKey());
                    }
                }
            }
        }

        @Override
        public String getKey() {
            return "customPropertiesExtraHolder";
        }
    };

    private CleanableField() {
    }
}
