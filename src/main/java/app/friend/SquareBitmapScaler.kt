/*
 * Scales a bitmap to a square whose side is the highest power of two not above its width.
 */
package app.friend

import android.graphics.Bitmap

class SquareBitmapScaler(val bitmap: Bitmap) : Function0<Bitmap> {
    override fun invoke(): Bitmap {
        // For example, a width of 300 gives 256; the height is ignored.
        val outImageSize = Integer.highestOneBit(bitmap.width)
        return Bitmap.createScaledBitmap(bitmap, outImageSize, outImageSize, true)
    }
}
