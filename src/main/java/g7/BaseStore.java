package g7;

import android.database.sqlite.SQLiteException;

import java.io.Serializable;
import java.util.Map;

import keyvalue.KeyValueStore;

/**
 * A key-value store over a database that may need reopening: each call goes to the current store,
 * and a call that fails with a database error reopens the database and is tried once more.
 */
public abstract class BaseStore implements KeyValueStore {
    public final int kind;
    public KeyValueStore store;

    public BaseStore(int kind) {
        this.kind = kind;
    }

    public abstract void reopenDatabase();

    @Override
    public Object get(String key) {
        try {
            return store.get(key);
        } catch (SQLiteException e) {
            reopenDatabase();
            return store.get(key);
        }
    }

    @Override
    public void remove(String key) {
        try {
            store.remove(key);
        } catch (SQLiteException e) {
            reopenDatabase();
            store.remove(key);
        }
    }

    @Override
    public boolean set(String key, Serializable value) {
        try {
            return store.set(key, value);
        } catch (SQLiteException e) {
            reopenDatabase();
            return store.set(key, value);
        }
    }

    @Override
    public void clear() {
        try {
            store.clear();
        } catch (SQLiteException e) {
            reopenDatabase();
            store.clear();
        }
    }

    @Override
    public boolean putAll(Map<String, Serializable> values) {
        try {
            return store.putAll(values);
        } catch (SQLiteException e) {
            reopenDatabase();
            return store.putAll(values);
        }
    }
}
