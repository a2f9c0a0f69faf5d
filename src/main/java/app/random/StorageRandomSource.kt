/*
 * Takes the Random for AbstractRandomSource from implStorage afresh on every call.
 */
package app.random

import java.util.Random

/** template method, see [AbstractRandomSource]. */
internal class StorageRandomSource : AbstractRandomSource() {

    val implStorage = ImplStorage()
    override val random: Random
        get() = implStorage.get()
}
