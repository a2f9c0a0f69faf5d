/*
 * Adapts a byte callback to one taking nullable bytes, forwarding them unchanged.
 */
package app.image2

internal class ByteArrayCallback(private val callback: (ByteArray?) -> Unit) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        callback(bytes)
    }
}
