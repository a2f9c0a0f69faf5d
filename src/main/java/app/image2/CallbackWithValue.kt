/*
 * Defers a string callback and later calls it with the value captured at construction.
 */
package app.image2

internal class CallbackWithValue(private val callback: (String) -> Unit, private val localized: String) :
    Function0<Unit> {
    override fun invoke() {
        callback(localized)
    }
}
