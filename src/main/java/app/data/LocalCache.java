/*
 * Keeps values in a HashMap. Every access is synchronized on the instance, so threads use it one
 * call at a time.
 */
package app.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept in memory for the life of the process.
 */
public class LocalCache {
    private final Map<String, Object> values;

    public LocalCache(int initialCapacity) {
        values = new HashMap<>(initialCapacity);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Same as put, typed for strings.
     */
    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }
}
