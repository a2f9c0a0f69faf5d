/*
 * Copies a bitmap's raw pixels into a byte array and passes it to the uploader with its byte
 * count, width and height.
 */
package app.account.ui

import android.graphics.Bitmap
import java.nio.ByteBuffer

class BitmapUploader(private val uploader: (ByteArray?, Int, Int, Int) -> Unit) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // rowBytes includes any row padding, so every row fits. For example, 100 rows of 400 bytes
        // need 40,000 bytes.
        val size = bitmap.rowBytes * bitmap.height
        val byteBuffer = ByteBuffer.allocate(size)
        bitmap.copyPixelsToBuffer(byteBuffer)
        uploader(byteBuffer.array(), size, bitmap.width, bitmap.height)
    }
}
