/*
 * Callback that puts a loaded avatar drawable on an ImageView, when one was given.
 */
package app.account.ui

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.image2.AssetLocation

/** Puts a loaded avatar image on its view. */
class AvatarLoadCallback(private val imageView: ImageView?, private val resources: Resources) : (Drawable, AssetLocation) -> Unit {
    override fun invoke(drawable: Drawable, location: AssetLocation) {
        // With a null view the call does nothing.
        imageView?.setImageDrawable(drawable)
    }
}
