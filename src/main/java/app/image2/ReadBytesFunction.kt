/*
 * Reads a stream to its end into a byte array without closing it.
 */
package app.image2

import java.io.InputStream

object ReadBytesFunction : (InputStream) -> ByteArray {
    override fun invoke(stream: InputStream): ByteArray {
        return stream.readBytes()
    }
}
