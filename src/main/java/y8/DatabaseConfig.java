package y8;

import java.util.Collections;
import java.util.List;

import schema.SchemaAction;
import schema.SchemaCreator;
import schema.SchemaDefinition;

/**
 * The schema of a key-value database of the support SDK: one table of keys and serialized values.
 * Configuration 0 and 1 are two such databases, each under its own name.
 */
public class DatabaseConfig implements SchemaDefinition {
    public static final String TABLE = "key_value_store";

    public final int config;

    public DatabaseConfig(int config) {
        this.config = config;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getDatabaseName() {
        return "support_key_value_" + config + ".db";
    }

    @Override
    public String getTag() {
        return "Helpshift_KeyValueDB";
    }

    @Override
    public List<String> getCreateStatements() {
        return Collections.singletonList("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value BLOB)");
    }

    @Override
    public List<String> getTableNames() {
        return Collections.singletonList(TABLE);
    }

    /**
     * The table is rebuilt: this schema has no version to keep values from.
     */
    @Override
    public List<SchemaAction> getMigrations(int versionFrom) {
        return Collections.<SchemaAction>singletonList(new SchemaCreator(this));
    }
}
