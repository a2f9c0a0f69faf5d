/*
 * Deferred action that hands the stored value to the callback, tagged CACHE.
 */
package app.image2

private class CacheDeliverAction(private val callback: Function2<Any?, AssetLocation, Unit>, private val value: Any?) : Function0<Unit> {
    override fun invoke() {
        callback(value, AssetLocation.CACHE)
    }
}
