package database;

/**
 * A store in the user database, of the kind given.
 */
public class UserStore {
    public final UserDbHelper helper;
    public final int kind;

    public UserStore(UserDbHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }
}
