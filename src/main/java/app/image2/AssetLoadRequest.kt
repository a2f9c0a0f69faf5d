/*
 * Resolves an asset for a caller by trying a primary key and then a fallback key, each first in
 * the in-memory map and then through loadFromDisk. A primary value that is found is delivered on
 * the main thread through PersistentDeliverAction and ends the request. A fallback value that is
 * found is delivered through StorageFetchTask. Unless only the fallback was wanted and it was
 * found, the callback is then registered as a listener under each key.
 */
package app.image2

import app.account.ui.MainThreadUtils

class AssetLoadRequest: () -> Unit {

    private val cache: AssetCache<Any?>
    private val primaryKey: String?
    val callback: (Any?, AssetLocation) -> Unit
    private val fallbackKey: String
    private val fallbackLoader: ((AssetLocation) -> Unit)?

    constructor(cache: AssetCache<Any?>, primaryKey: String?, callback: (Any?, AssetLocation) -> Unit,  fallbackKey: String, fallbackLoader: ((AssetLocation) -> Unit)?) {
        this.cache = cache;
        this.primaryKey = primaryKey;
        this.callback = callback;
        this.fallbackKey = fallbackKey;
        this.fallbackLoader = fallbackLoader;
    }

    override fun invoke() {
        var value: Any? = null;
        if (primaryKey != null) {
            value = cache.cache.get(primaryKey)
            if (value == null) {
                value = AssetCache.loadFromDisk(cache, primaryKey);
                if (value != null) {
                    // putIfAbsent keeps a value that another thread stored first, so a concurrent
                    // disk load never overwrites the cached entry.
                    cache.cache.putIfAbsent(primaryKey, value);
                }
            }
        }
        if (value != null) {
            MainThreadUtils.runOnMainThread(PersistentDeliverAction(this, value));
            return;
        }
        var fallbackValue: Any? = this.cache.cache.get(fallbackKey);
        if (fallbackValue == null) {
            fallbackValue = AssetCache.loadFromDisk(this.cache, fallbackKey);
            if (fallbackValue != null) {
                this.cache.cache.putIfAbsent(fallbackKey, fallbackValue);
            }
        }
        if (fallbackValue != null) {
            MainThreadUtils.runOnMainThread(StorageFetchTask(this, fallbackValue));
            // Without a primary key the fallback value is final, so no listener is registered.
            if (this.primaryKey == null) {
                return;
            }
        } else if (this.fallbackLoader != null) {
            // When neither value is available, the fallback loader is invoked with
            // PERSISTENT_STORAGE before the listeners are registered.
            this.fallbackLoader.invoke(AssetLocation.PERSISTENT_STORAGE);
        }
        // Register for updates of both keys so the callback is notified when the asset arrives
        val primaryKey: String? = this.primaryKey;
        val fallbackKey: String = this.fallbackKey;
        val callback = this.callback;
        // Locking the listener map makes the check-then-put atomic among blocks holding this lock,
        // so two requests for a new key share one set instead of one replacing the other.
        synchronized(cache.listeners) {
            // One entry is shared by both keys' sets.
            val entry = AssetCache.MissingAssetData(primaryKey, fallbackKey, callback)
            if (primaryKey != null) {
                if (cache.listeners.containsKey(primaryKey)) {
                    cache.listeners.get(primaryKey)!!.add(entry)
                } else {
                    cache.listeners.put(primaryKey, mutableSetOf(entry))
                }
            }
            if (cache.listeners.containsKey(fallbackKey)) {
                cache.listeners.get(fallbackKey)!!.add(entry)
            } else {
                cache.listeners.put(fallbackKey, mutableSetOf(entry))
            }
        }
    }

}
