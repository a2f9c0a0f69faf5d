package y8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import schema.SchemaAction;
import schema.SchemaCreator;
import schema.SchemaDefinition;
import y.ActivityUtils;

/**
 * Opens the database that its schema names, creates its tables, and upgrades it with the schema's
 * migrations; when a migration fails, the tables are created afresh. clearTables empties them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public final SchemaDefinition schema;
    public final int mode;

    public DatabaseHelper(Context context, SchemaDefinition schema, int mode) {
        super(context, schema.getDatabaseName(), null, schema.getVersion());
        this.schema = schema;
        this.mode = mode;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : schema.getCreateStatements()) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            for (SchemaAction migration : schema.getMigrations(oldVersion)) {
                migration.apply(db);
            }
        } catch (Exception e) {
            ActivityUtils.logError(schema.getTag(), "Migration failed, recreating the tables", e);
            new SchemaCreator(schema).apply(db);
        }
    }

    public void clearTables(SQLiteDatabase db) {
        new SchemaCreator(schema).apply(db);
    }
}
