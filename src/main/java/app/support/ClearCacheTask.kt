/*
 * Removes the key's map from CacheRegistry and then empties it; a missing key does nothing.
 */
package app.support

class ClearCacheTask(private val key: String) : ()->Unit {
    override fun invoke() {
        CacheRegistry.caches.remove(key)
            ?.clear()
    }
}
