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

/** Puts the loaded icon at the start of the label, once the label has been laid out. */
class IconBoundsAction(private val view: android.widget.TextView, private val drawable: android.graphics.drawable.Drawable?) : () -> Unit {
    override fun invoke() {
        view.setCompoundDrawablesRelative(drawable, null, null, null)
    }
}
