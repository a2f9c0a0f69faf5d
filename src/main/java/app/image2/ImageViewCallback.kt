/*
 * Shows a loaded player image cropped to a circle in a weakly held ImageView, fading it in when it
 * came from EXTERNAL. When the bitmap is null, it falls back to the image's avatar portrait key
 * through setImageFromKey. That call in turn shows the unknown-user image when there is no usable
 * key.
 */
package app.image2

import android.graphics.Bitmap
import android.widget.ImageView
import app.identity.Image
import java.lang.ref.WeakReference

class ImageViewCallback(val viewRef: WeakReference<ImageView>, val fadeIn: Boolean, val source: Image): (Bitmap?, AssetLocation) -> Unit {

    override fun invoke(bitmap: Bitmap?, assetLocation: AssetLocation) {

        val view = viewRef.get() ?: return
        // Ignore results for a view that has since been bound to another request
        if (lastImageViewSrcKeyCallbacks[view] != this) return
        if (bitmap != null) {
            val drawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(view.resources, bitmap)
            drawable.isCircular = true
            view.setImageDrawable(drawable)
            if (fadeIn && assetLocation == AssetLocation.EXTERNAL) {
                val f = view.alpha
                view.alpha = 0F
                view.animate().alpha(f).setDuration(300).start()
            }
        } else {
            setImageFromKey(view, source.avatarImage, fadeIn)
        }
    }
}
