/*
 * Wraps another KeyValueStore and keeps an in-memory copy of values for a fixed set of keys, so
 * repeat reads of those keys skip the wrapped store. Every method is synchronized on the instance,
 * so cache and delegate change together; writes drop the cached entry first, write through, and
 * re-cache only on success.
 */
package keyvalue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CachedKeyValueStore implements KeyValueStore {

    public KeyValueStore delegate;
    public Set<String> keys;
    /**
     * Only ever holds keys from the set; keys outside it always go to the delegate.
     */
    public HashMap<String, Object> cache;

    public CachedKeyValueStore(KeyValueStore kvStore, Set<String> cacheKeys) {
        delegate = kvStore;
        // Copied, so later changes to the caller's set do not change what is cached.
        keys = new HashSet<String>(cacheKeys);
        cache = new HashMap<String, Object>();
    }

    @Override
    public synchronized Object get(String key) {
        // containsKey rather than a null check, so a cached null is returned without asking the
        // delegate again.
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        Object val = delegate.get(key);
        if (keys.contains(key)) {
            cache.put(key, val);
        }
        return val;
    }

    @Override
    public synchronized void remove(String key) {
        delegate.remove(key);
        cache.remove(key);
    }

    @Override
    public synchronized boolean set(String key, Serializable serializable) {
        // Dropping the entry first means a failed delegate write leaves no stale cached value
        // behind.
        cache.remove(key);
        boolean success = delegate.set(key, serializable);
        if (success && keys.contains(key)) {
            cache.put(key, serializable);
        }
        return success;
    }

    @Override
    public synchronized void clear() {
        delegate.clear();
        cache.clear();
    }

    @Override
    public synchronized boolean putAll(Map<String, Serializable> inKeyValMap) {
        Set<String> inKeySet = inKeyValMap.keySet();
        if (inKeySet != null) {
            for (String key : inKeySet) {
                cache.remove(key);
            }
        }
        // On failure the dropped entries stay uncached, so the next get reads them from the
        // delegate.
        boolean success = delegate.putAll(inKeyValMap);
        if (success) {
            for (Map.Entry<String, Serializable> entry : inKeyValMap.entrySet()) {
                if (keys.contains(entry.getKey())) {
                    cache.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return success;
    }

}
