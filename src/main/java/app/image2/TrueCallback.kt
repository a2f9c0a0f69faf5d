/*
 * Ignores the Unit result and reports true to the wrapped callback.
 */
package app.image2

internal class TrueCallback(private val callback: (Boolean) -> Unit) : (Unit) -> Unit {
    override fun invoke(param: Unit) {
        callback(true)
    }
}
