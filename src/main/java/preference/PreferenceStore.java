package preference;

import app.storage.KeyValueHolder;
import database.UserDbHelper;

/**
 * Settings of the support SDK, kept in its preferences or in the user database.
 */
public class PreferenceStore {
    public final KeyValueHolder storage;
    public final UserDbHelper helper;

    public PreferenceStore(KeyValueHolder storage) {
        this.storage = storage;
        this.helper = null;
    }

    public PreferenceStore(UserDbHelper helper) {
        this.storage = null;
        this.helper = helper;
    }
}
