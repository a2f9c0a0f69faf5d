/*
 * Forwards a loaded drawable to the given callback and drops the asset location, to fit the
 * two-argument image-load callback type.
 */
package com.sellerex.id.ui.game.donate

import android.graphics.drawable.Drawable
import app.image2.AssetLocation

internal class DonateIconLoadedAction(private val onIconLoaded: (Drawable) -> Unit) : Function2<Drawable, AssetLocation, Unit> {

    override fun invoke(image: Drawable, location: AssetLocation) {
        onIconLoaded(image)
    }
}
