/*
 * One database step, such as a migration, run against an open SQLiteDatabase.
 */
package schema;

import android.database.sqlite.SQLiteDatabase;

public interface SchemaAction {
    
    public void apply(SQLiteDatabase db) throws Exception;

}
