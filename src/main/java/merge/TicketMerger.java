package merge;

import android.content.Context;

import app.storage.KeyValueHolder;

/**
 * The support SDK's engine, over the app's context or over its preferences.
 */
public class TicketMerger implements core.DownloadEngine {
    public final Context context;
    public final KeyValueHolder storage;

    public TicketMerger(Context context) {
        this.context = context;
        this.storage = null;
    }

    public TicketMerger(KeyValueHolder storage) {
        this.context = null;
        this.storage = storage;
    }
}
