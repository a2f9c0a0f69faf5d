/*
 * Stores and reads url-to-path entries in the KeyValueStore kept in the holder's value field.
 */
package app.data;

import app.storage.KeyValueHolder;
import keyvalue.KeyValueStore;

public class KeyValueReader {

    public KeyValueHolder store;

    public KeyValueReader(KeyValueHolder store, int variant) {
        if (variant != 1) {
            this.store = store;
            return;
        }
        this.store = store;

    }

    /**
     * Casts the holder's value on each call, so it uses whatever store the holder has at that
     * moment; any other value type throws ClassCastException.
     */
    public Object getValue(String key) {
        KeyValueStore keyValueStore = (KeyValueStore) this.store.value;
        return keyValueStore.get(key);
    }

    /** Where the file downloaded from the url is kept, or null. */
    public String getPath(String url) {
        return (String) getValue(url);
    }

    public void putPath(String url, String path) {
        ((KeyValueStore) this.store.value).set(url, path);
    }

    public void removePath(String url) {
        ((KeyValueStore) this.store.value).remove(url);
    }

}
