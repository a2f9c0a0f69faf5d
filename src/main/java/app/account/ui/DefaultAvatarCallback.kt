/*
 * Turns the default avatar drawable into a bitmap for applyGradient, which reports to the loader's
 * callback. Any drawable that is not a BitmapDrawable is reported as null with zero sizes.
 */
package app.account.ui

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.image2.AssetLocation

class DefaultAvatarCallback(private val loader: AvatarLoader) : (Drawable, AssetLocation) -> Unit {
    override fun invoke(drawable: Drawable, location: AssetLocation) {
        val bitmapDrawable = drawable as? BitmapDrawable
        if (bitmapDrawable != null) {
            applyGradient(bitmapDrawable.bitmap, -1447447, -1447447, loader.callback)
        } else {
            loader.callback(null, 0, 0, 0)
        }
    }
}
