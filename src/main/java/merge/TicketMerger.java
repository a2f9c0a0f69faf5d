package merge;

import android.content.Context;

import app.database.DatabaseHelper;
import app.storage.KeyValueHolder;
import app.storage.MetadataStore;

/**
 * The support SDK's engine, over the app's context (with the fetched urls' records) or over its preferences.
 */
public class TicketMerger implements core.DownloadEngine {
    public final Context context;
    public final KeyValueHolder storage;
    /** The fetched urls' records, over the app's context. */
    public final MetadataStore metadataStore;

    public TicketMerger(Context context) {
        this.context = context;
        this.storage = null;
        this.metadataStore = new MetadataStore(DatabaseHelper.getInstance(context));
    }

    public TicketMerger(KeyValueHolder storage) {
        this.context = null;
        this.storage = storage;
        this.metadataStore = null;
    }
}
