/*
 * A BaseStore whose inherited store field is a ChatNavigator over a DatabaseHelper, with the
 * database config picked from the type given at construction. reopenDatabase closes the current
 * helper, opens a new one, and rebuilds the store over it so later calls use the fresh connection.
 */
package keyvalue;

import android.content.Context;

import g7.BaseStore;
import y.ActivityUtils;

public class RetryKeyValueStore extends BaseStore {

    public final Context context;

    /**
     * Fixed at construction; decides which database config the constructor and reopenDatabase each
     * choose.
     */
    public final int storeType;

    /**
     * Kept so reopenDatabase can close it before replacing it; typed Object and cast where used.
     */
    public Object dbHelper;

    public RetryKeyValueStore(Context context, int type) {
        super(2);
        this.storeType = type;
        // Any type except 1 opens with config 0; type 1 opens with config 1 and the extra argument
        // 2.
        if (type != 1) {
            this.context = context;
            y8.DatabaseHelper databaseHelper = new y8.DatabaseHelper(context, new y8.DatabaseConfig(0), 0);
            this.dbHelper = databaseHelper;
            this.store = new keyvalue.ChatNavigator(databaseHelper);
            return;
        }
        this.context = context;
        y8.DatabaseHelper databaseHelper2 = new y8.DatabaseHelper(context, new y8.DatabaseConfig(1), 2);
        this.dbHelper = databaseHelper2;
        this.store = new keyvalue.ChatNavigator(databaseHelper2);
    }

    // Closes the current database helper and replaces it with a freshly opened one.
    @Override
    public void reopenDatabase() {
        // Type 0 closes through SQLiteOpenHelper and reopens with config 0; every other type
        // reopens with config 1.
        switch (this.storeType) {
            case 0:
                try {
                    Object obj = this.dbHelper;
                    // A close failure is only logged and does not stop the reopen, so a new helper
                    // replaces the old one regardless.
                    if (((android.database.sqlite.SQLiteOpenHelper) obj) != null) {
                        ((android.database.sqlite.SQLiteOpenHelper) obj).close();
                    }
                } catch (Exception e) {
                    ActivityUtils.logError("Helpshift_RetryKeyValue", "Error in closing DB", e);
                }
                y8.DatabaseHelper databaseHelper = new y8.DatabaseHelper(this.context, new y8.DatabaseConfig(0), 0);
                this.dbHelper = databaseHelper;
                // Rebuilt over the new helper so the store stops using the closed one.
                this.store = new keyvalue.ChatNavigator(databaseHelper);
                return;
            default:
                try {
                    Object obj2 = this.dbHelper;
                    if (((y8.DatabaseHelper) obj2) != null) {
                        ((y8.DatabaseHelper) obj2).close();
                    }
                } catch (Exception e) {
                    ActivityUtils.logError("Helpshift_RetryKeyValue", "Error in closing DB", e);
                }
                y8.DatabaseHelper databaseHelper2 = new y8.DatabaseHelper(this.context, new y8.DatabaseConfig(1), 2);
                this.dbHelper = databaseHelper2;
                this.store = new keyvalue.ChatNavigator(databaseHelper2);
                return;
        }
    }
}
