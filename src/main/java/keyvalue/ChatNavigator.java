/*
 * Keeps serializable values in one table of the helper's SQLite database, one row per key, with
 * each value stored as a Java-serialized blob. Set and putAll serialize through row and insert
 * with replace-on-conflict, so writing a key that exists overwrites its value. Get reads the blob
 * back and deserializes it. PutAll wraps all of its inserts in one transaction.
 */
package keyvalue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import y8.DatabaseConfig;
import y8.DatabaseHelper;

/**
 * A key-value store in the helper's database: each value is kept serialized under its key.
 */
public class ChatNavigator implements KeyValueStore {
    public final DatabaseHelper helper;

    public ChatNavigator(DatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public Object get(String key) {
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseConfig.TABLE, new String[] {"value"}, "key = ?",
                new String[] {key}, null, null, null)) {
            // No row for the key gives null, the same as a stored null value.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // A blob that cannot be read back as an object, or whose class cannot be loaded, also
            // gives null rather than an error.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)))) {
                return in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                return null;
            }
        }
    }

    @Override
    public void remove(String key) {
        helper.getWritableDatabase().delete(DatabaseConfig.TABLE, "key = ?", new String[] {key});
    }

    @Override
    public boolean set(String key, Serializable value) {
        ContentValues row = row(key, value);
        // False when the value cannot be serialized or SQLite reports that the insert failed (-1).
        return row != null && helper.getWritableDatabase().insertWithOnConflict(DatabaseConfig.TABLE, null, row,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    @Override
    public void clear() {
        helper.getWritableDatabase().delete(DatabaseConfig.TABLE, null, null);
    }

    /**
     * All values are written in one transaction, or none.
     */
    @Override
    public boolean putAll(Map<String, Serializable> values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<String, Serializable> entry : values.entrySet()) {
                ContentValues row = row(entry.getKey(), entry.getValue());
                // The first failure returns without marking the transaction successful, so
                // endTransaction rolls back the rows already inserted in this call.
                if (row == null || db.insertWithOnConflict(DatabaseConfig.TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    return false;
                }
            }
            // Reached only when every entry went in; an empty map commits nothing and returns
            // true.
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Null when writeObject throws, for example on a field that is not serializable
     * (NotSerializableException is an IOException).
     */
    private static ContentValues row(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            return null;
        }
        ContentValues row = new ContentValues();
        row.put("key", key);
        row.put("value", bytes.toByteArray());
        return row;
    }
}
