package app.drive;

import com.google.android.gms.common.data.DataHolder;

import app.metadata.fields.FieldCleaner;
import app.metadata.fields.FieldRegistry;

import t1.HolderBuffer;

import java.util.HashMap;
import java.util.Iterator;

public final class FontBuffer extends HolderBuffer {
    /**
     * Holds only one entry, so get hands the same object to every caller asking for that index.
     */
    public FontEntry cached;

    public static final class FontEntry extends FontCallback {
        public final DataHolder holder;
        public final int index;
        public final int rowStart;

        public FontEntry(DataHolder holder, int index) {
            super(0);
            this.holder = holder;
            this.index = index;
            this.rowStart = holder.v2(index);
        }
    }

    // Reuses the last entry while the same index is requested again.
    @Override
    public final Object get(int index) {
        FontEntry fontEntry = this.cached;
        if (fontEntry == null || fontEntry.index != index) {
            this.cached = new FontEntry(this.dataHolder, index);
        }
        return this.cached;
    }

    @Override
    public final void release() {
        // Cleaners run on the holder first, then the base release. With no holder, only the base
        // release runs.
        DataHolder dataHolder = this.dataHolder;
        if (dataHolder != null) {
            Iterator<FieldCleaner> it = ((HashMap) FieldRegistry.cleanersByKey).values().iterator();
            while (it.hasNext()) {
                it.next().clean(dataHolder);
            }
        }
        super.release();
    }
}
