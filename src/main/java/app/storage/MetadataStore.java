/*
 * Reads and updates per-url records in one table through the helper's database. Both methods are
 * synchronized on the store, and both log database errors instead of throwing them.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;

import app.database.DatabaseHelper;
import app.http.MetadataRecord;
import logging.ActivityUtils;

/** The fetched urls (table hs_url_metadata_table): when each was fetched, whether that worked, and its ETag. */
public class MetadataStore {
    private static final String TABLE = "hs_url_metadata_table";
    public final DatabaseHelper dbHelper;

    public MetadataStore(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** The url's record, or null when it was never fetched. */
    public synchronized MetadataRecord find(String url) {
        try (Cursor cursor = dbHelper.getWritableDatabase().query(TABLE, new String[]{"etag"}, "url = ?", new String[]{url}, null, null, null)) {
            // Only the first matching row's etag is read. An error also yields null, so callers
            // cannot tell it from a url that was never fetched.
            return cursor.moveToFirst() ? new MetadataRecord(cursor.getString(0)) : null;
        } catch (Exception e) {
            ActivityUtils.logError("Helpshift_NetworkDB", "Error in reading metadata of url", e);
            return null;
        }
    }

    public synchronized void update(String url, ContentValues values) {
        try {
            // Only an existing row is changed; a url with no row still has none afterwards.
            dbHelper.getWritableDatabase().update(TABLE, values, "url = ?", new String[]{url});
        } catch (Exception e) {
            ActivityUtils.logError("Helpshift_NetworkDB", "Error in updating metadata of url", e);
        }
    }
}
