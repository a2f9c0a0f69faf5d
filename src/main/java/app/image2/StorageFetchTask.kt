/*
 * Delivers a fallback value found by AssetLoadRequest to its callback, tagged PERSISTENT_STORAGE;
 * the request posts it to the main thread.
 */
package app.image2

class StorageFetchTask: () -> Unit {

    private val owner: AssetLoadRequest
    private val value: Any?

    constructor(owner: AssetLoadRequest, value: Any?) {
        this.owner = owner;
        this.value = value;
    }

    override fun invoke() {
        owner.callback.invoke(value, AssetLocation.PERSISTENT_STORAGE)
    }

}
