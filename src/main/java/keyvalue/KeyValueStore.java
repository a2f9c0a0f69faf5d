/*
 * Contract for a string-keyed store of serializable values; set and putAll report whether the
 * write succeeded.
 */
package keyvalue;

import java.io.Serializable;
import java.util.Map;

public interface KeyValueStore {

    public Object get(String key);

    public void remove(String key);

    public boolean set(String key, Serializable value);

    public void clear();

    public boolean putAll(Map<String, Serializable> inKeyValMap);

}
