/*
 * Shows a loaded bitmap cropped to a circle in a weakly held ImageView, fading it in over 300 ms
 * when it came from EXTERNAL. A null bitmap falls back to the unknown-user image through
 * setImageFromKey.
 */
package app.image2

import android.graphics.Bitmap
import android.widget.ImageView
import java.lang.ref.WeakReference

class BitmapCallback(val viewRef: WeakReference<ImageView>, val fadeIn: Boolean): (Bitmap?, AssetLocation) -> Unit {

    override fun invoke(bitmap: Bitmap?, assetLocation: AssetLocation) {
        val view = viewRef.get() ?: return
        // Ignore results for a view that has since been bound to another request
        if (lastImageViewSrcKeyCallbacks[view] != this) return
        if (bitmap != null) {
            val drawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(view.resources, bitmap)
            drawable.isCircular = true
            view.setImageDrawable(drawable)
            if (fadeIn && assetLocation == AssetLocation.EXTERNAL) {
                // The animation returns to the view's own alpha rather than 1, so a partly
                // transparent view stays that way.
                val f = view.alpha
                view.alpha = 0F
                view.animate().alpha(f).setDuration(300).start()
            }
        } else {
            setImageFromKey(view, null, fadeIn)
        }
    }

}
