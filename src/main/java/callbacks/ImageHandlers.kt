package callbacks

import android.graphics.Bitmap

/**
 * Takes a loaded image and keeps nothing: the load only fills the image cache (the QR code that
 * the code dialog shows next).
 */
object DefaultImageHandler : (Any?, Bitmap) -> Unit {
    override fun invoke(owner: Any?, image: Bitmap) {
    }
}
