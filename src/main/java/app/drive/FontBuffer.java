/*
 * Exposes rows of a DataHolder as FontEntry objects through the data-buffer API. get hands out one
 * cached entry per requested index and replaces it when another index is asked for. release runs
 * every registered field cleaner against the holder before the base class releases it.
 */
package app.drive;

import android.graphics.Typeface;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

import app.metadata.fields.FieldCleaner;
import app.metadata.fields.FieldRegistry;

import java.util.HashMap;
import java.util.Iterator;

public final class FontBuffer extends AbstractDataBuffer {
    /**
     * Holds only the most recent entry, and a caller that keeps an older entry keeps a separate
     * object.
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
            // The row's window index is looked up once, at construction.
            this.rowStart = holder.getWindowIndex(index);
        }

        /** An entry reads its row of the holder, so it is valid while the holder is open. */
        @Override
        public boolean isDataValid() {
            return !holder.isClosed();
        }

        @Override
        public FontCallback freeze() {
            // Returns itself rather than a copy, so a frozen entry still depends on the open
            // holder.
            return this;
        }

        @Override
        public void onFontFailed(int reason) {
        }

        @Override
        public void onFontLoaded(Typeface typeface, boolean cancellable) {
        }
    }

    // Reuses the last entry while the same index is requested again.
    public FontBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override
    public final Object get(int index) {
        FontEntry fontEntry = this.cached;
        if (fontEntry == null || fontEntry.index != index) {
            this.cached = new FontEntry(this.mDataHolder, index);
        }
        return this.cached;
    }

    @Override
    public final void release() {
        DataHolder dataHolder = this.mDataHolder;
        if (dataHolder != null) {
            // Cleaners run while the holder is still open, because super.release below closes it.
            Iterator<FieldCleaner> it = ((HashMap) FieldRegistry.cleanersByKey).values().iterator();
            while (it.hasNext()) {
                it.next().clean(dataHolder);
            }
        }
        super.release();
    }
}
