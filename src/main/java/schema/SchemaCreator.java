/*
 * Rebuilds a schema from scratch: drops every table the definition names, then runs its create
 * statements in list order, so existing data in those tables is lost.
 */
package schema;

import android.database.sqlite.SQLiteDatabase;

public class SchemaCreator implements SchemaAction {

    public SchemaDefinition schema;
    
    public SchemaCreator(SchemaDefinition schema) {
        this.schema = schema;
    }

    @Override
    public void apply(SQLiteDatabase db) {
        // drop previous tables
        for (String table : schema.getTableNames()) {
            // IF EXISTS lets this run on an empty database.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
            
        // execute all create table statements
        for (String stmt : schema.getCreateStatements()) {
            db.execSQL(stmt);
        }
    }

}
