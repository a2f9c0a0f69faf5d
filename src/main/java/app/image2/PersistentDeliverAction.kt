/*
 * Delivers the held value to the owning request's callback, tagged PERSISTENT_STORAGE.
 */
package app.image2

internal class PersistentDeliverAction(private val owner: AssetLoadRequest, private val value: Any?) : Function0<Unit> {
    override fun invoke() {
        owner.callback(value, AssetLocation.PERSISTENT_STORAGE)
    }
}
