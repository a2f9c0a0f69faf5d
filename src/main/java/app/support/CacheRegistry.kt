package app.support

import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CompletableDeferred

object CacheRegistry {
    /**
     * Values are soft references, so the collector may drop entries under memory pressure.
     */
    val caches=ConcurrentHashMap<String,ConcurrentHashMap<String,SoftReference<CompletableDeferred<String>>>>()

    /** The pending requests to other apps, as the session names the same map. */
    val requests get() = caches
}
