/*
 * Handles the unknown-user image for FallbackAvatarLoader. A BitmapDrawable goes through
 * applyGradient to the fallback's loader function; any other drawable is reported as null with
 * zero sizes.
 */
package app.account.ui

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.image2.AssetLocation

class DrawableCallback(private val loader: FallbackAvatarLoader) : (Drawable, AssetLocation) -> Unit {
    override fun invoke(drawable: Drawable, location: AssetLocation) {
        val bitmapDrawable = drawable as? BitmapDrawable
        if (bitmapDrawable != null) {
            applyGradient(bitmapDrawable.bitmap, -1447447, -1447447, loader.loader)
        } else {
            loader.loader(null, 0, 0, 0)
        }
    }
}
