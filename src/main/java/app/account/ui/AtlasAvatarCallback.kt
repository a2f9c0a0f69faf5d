/*
 * Cuts one avatar tile out of a loaded portrait atlas and hands it, with that avatar's background
 * gradient, to the avatar loader's callback.
 */
package app.account.ui

import android.graphics.drawable.Drawable
import app.image2.AssetLocation

class AtlasAvatarCallback(private val loader: AvatarLoader, private val size: Int, private val atlas: AvatarAsset) : (Drawable, AssetLocation) -> Unit {
    override fun invoke(avatarAtlas: Drawable, location: AssetLocation) {
        // Size holds the tile index that AvatarLoader found in the config name list. A failed crop
        // reports null with zero sizes.
        val bitmap = avatarAtlas.cropAtlasTile(size, 10, 90, 90)
        if (bitmap != null) applyGradient(bitmap, atlas.background.startColor, atlas.background.endColor, loader.callback)
        else loader.callback(null, 0, 0, 0)
    }
}
