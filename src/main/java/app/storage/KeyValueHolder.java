/*
 * Stores preferences and per-kind draft replies in one key-value store. A holder made by the
 * second constructor writes to the same store, so what one holder saves the other reads.
 */
package app.storage;

import android.content.Context;

import java.io.Serializable;

import keyvalue.KeyValueStore;
import keyvalue.RetryKeyValueStore;

/**
 * The support SDK's preferences: a key-value store in its own database. A holder made from another
 * shares that one's store.
 */
public class KeyValueHolder implements storage.DraftStorage {
    public final KeyValueStore value;

    public KeyValueHolder(Context context) {
        this.value = new RetryKeyValueStore(context, 1);
    }

    public KeyValueHolder(KeyValueHolder other) {
        this.value = other.value;
    }

    public String getString(String key) {
        Object stored = value.get(key);
        // A missing key and a value that is not text both give null.
        return stored instanceof String ? (String) stored : null;
    }

    public void putString(String key, String text) {
        value.set(key, text);
    }

    @Override
    public void saveDraftMessage(String text, int kind) {
        // Each kind keeps its own draft, for example kind 3 under draft_message_3.
        putString("draft_message_" + kind, text);
    }

    @Override
    public String getDraftMessage(int kind) {
        return getString("draft_message_" + kind);
    }

    public void put(String key, Serializable stored) {
        value.set(key, stored);
    }
}
