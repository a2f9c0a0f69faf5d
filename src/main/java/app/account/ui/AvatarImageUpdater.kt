/*
 * Callback that, once the avatar atlas drawable has loaded, builds the image for one avatar from
 * that atlas with its name and background gradient colors and shows it in the optional image view.
 * If no image can be built from the atlas, it asks the shared asset provider for a fallback image
 * instead.
 */
package app.account.ui

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.sellerex.id.SupercellId
import app.image2.AssetLocation

class AvatarImageUpdater(
        private val avatarInfo: AvatarAsset,
        private val resources: Resources,
        private val imageView: ImageView?
) : (Drawable, AssetLocation) -> Unit {
    override fun invoke(avatarAtlas: Drawable, location: AssetLocation) {
        val drawable = getNameDrawable(
                avatarAtlas,
                avatarInfo.name,
                avatarInfo.background.startColor,
                avatarInfo.background.endColor,
                resources
        )
        if (drawable != null) {
            imageView?.setImageDrawable(drawable)
        } else {
            val cache = AvatarLoadCallback(imageView, resources)
            SupercellId.sharedServices.assetProvider.load(
                    "unknown_user.png",
                    cache
            )
        }
    }
}
