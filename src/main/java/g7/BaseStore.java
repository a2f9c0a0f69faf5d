package g7;

import android.database.sqlite.SQLiteException;

import java.io.Serializable;
import java.util.Map;
import java.util.function.Supplier;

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
        return withReopen(() -> store.get(key));
    }

    @Override
    public void remove(String key) {
        withReopen(() -> {
            store.remove(key);
            return null;
        });
    }

    @Override
    public boolean set(String key, Serializable value) {
        return withReopen(() -> store.set(key, value));
    }

    @Override
    public void clear() {
        withReopen(() -> {
            store.clear();
            return null;
        });
    }

    @Override
    public boolean putAll(Map<String, Serializable> values) {
        return withReopen(() -> store.putAll(values));
    }

    private <T> T withReopen(Supplier<T> call) {
        try {
            return call.get();
        } catch (SQLiteException e) {
            reopenDatabase();
            return call.get();
        }
    }
}
