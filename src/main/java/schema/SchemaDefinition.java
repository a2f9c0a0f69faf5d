/*
 * Describes one database: name, version, log tag, creation SQL and table list, plus the steps to
 * migrate from an older version.
 */
package schema;

import java.util.List;

public interface SchemaDefinition {
    
    public int getVersion();
    
    public String getDatabaseName();
    
    public String getTag();
    
    public List<String> getCreateStatements();
    
    public List<String> getTableNames();
    
    public List<SchemaAction> getMigrations(int versionFrom);

}
