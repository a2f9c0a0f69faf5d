/*
 * Defines a user database with one table, which maps a user's local id to a redaction type, and
 * lets one synchronized accessor hand out a cached helper per application context.
 * readRedactionInfo turns the current row of a cursor over that table into a RedactionInfo.
 */
package database;

import android.content.Context;
import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import schema.SchemaAction;
import schema.SchemaCreator;
import schema.SchemaDefinition;
import t9.RedactionInfo;

/**
 * The support SDK's user database, with the users' redaction details. One instance per application.
 */
public class UserDbHelper implements SchemaDefinition {
    private static UserDbHelper instance;

    public final y8.DatabaseHelper openHelper;

    public final Context context;

    private UserDbHelper(Context context) {
        this.context = context.getApplicationContext();
        openHelper = new y8.DatabaseHelper(context.getApplicationContext(), this, 0);
    }

    public static synchronized UserDbHelper getInstance(Context context) {
        // The cached helper is rebuilt whenever the caller's application context is a different
        // object.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserDbHelper(context);
        }
        return instance;
    }

    public RedactionInfo readRedactionInfo(Cursor cursor) {
        // The cursor must sit on a row that has both columns, or getColumnIndexOrThrow throws
        // IllegalArgumentException.
        return new RedactionInfo(cursor.getLong(cursor.getColumnIndexOrThrow("user_local_id")),
                cursor.getInt(cursor.getColumnIndexOrThrow("redaction_type")));
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getDatabaseName() {
        return "__hs_db_helpshift_users";
    }

    @Override
    public String getTag() {
        return "Helpshift_UserDB";
    }

    @Override
    public List<String> getCreateStatements() {
        return Collections.singletonList("CREATE TABLE redaction_info_table (user_local_id INTEGER PRIMARY KEY, redaction_type INTEGER)");
    }

    @Override
    public List<String> getTableNames() {
        return Collections.singletonList("redaction_info_table");
    }

    @Override
    public List<SchemaAction> getMigrations(int versionFrom) {
        // Whatever versionFrom is, the only step is a SchemaCreator over this definition.
        return Collections.<SchemaAction>singletonList(new SchemaCreator(this));
    }
}
