package connectivity;

import database.UserDbHelper;

/**
 * Network state of the support SDK, kept in the user database.
 */
public class NetworkInfoStore {
    public final UserDbHelper helper;

    public NetworkInfoStore(UserDbHelper helper) {
        this.helper = helper;
    }
}
