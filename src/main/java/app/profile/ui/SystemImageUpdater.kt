/*
 * Puts a loaded drawable into the systemImageView of a weakly held row, doing nothing once that
 * view is collected.
 */
package app.profile.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.image2.AssetLocation
import com.sellerex.id.R
import java.lang.ref.WeakReference

class SystemImageUpdater(private val viewRef: WeakReference<View>) : (Drawable,AssetLocation) -> Unit {
    override fun invoke(drawable: Drawable, assetLocation: AssetLocation) {
        viewRef.get()?.findViewById<ImageView>(R.id.systemImageView)?.let { imageView ->
            imageView.setImageDrawable(drawable)
            // Fade in images that had to be fetched
            if (assetLocation == AssetLocation.EXTERNAL) {
                // Only externally fetched images fade in, from transparent to opaque over 300 ms;
                // other images keep whatever alpha the view already had.
                imageView.alpha = 0.0f
                imageView.animate().alpha(1.0f).setDuration(300).start()
            }
        }
    }
}
