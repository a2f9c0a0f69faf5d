/*
 * Adapts a one-argument icon callback to the two-argument image-load callback, passing the
 * drawable on and ignoring the asset location.
 */
package com.sellerex.id.ui.game

import android.graphics.drawable.Drawable
import app.image2.AssetLocation

internal class IconLoadedAction(private val onIconLoaded: (image: Drawable) -> Unit) :
    Function2<Drawable, AssetLocation, Unit> {

    override fun invoke(image: Drawable, location: AssetLocation) {
        onIconLoaded(image)
    }
}
