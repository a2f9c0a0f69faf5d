package security;

import app.storage.KeyValueHolder;

/**
 * Permission state of the support SDK, kept in its preferences.
 */
public class PermissionChecker {
    public final KeyValueHolder storage;

    public PermissionChecker(KeyValueHolder storage) {
        this.storage = storage;
    }
}
