package app.image2

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.account.ui.AvatarAsset
import app.account.ui.getNameDrawable
import java.lang.ref.WeakReference

/**
 * Callback for loading an AvatarAsset into an ImageView. Once the atlas is
 * loaded, we compare the current callback in the image view's `imageViewKeys`
 * map against this one. If they are the same the asset was indeed the one
 * last loaded into the ImageView and we set the drawable.
 */
internal class AvatarDrawableCallback(private val viewRef: WeakReference<ImageView>, private val asset: AvatarAsset, private val animate: Boolean) : Function2<Drawable, AssetLocation, Unit> {
    override fun invoke(avatarAtlas: Drawable, assetLocation: AssetLocation) {
        val view = viewRef.get()
        // The weak reference keeps a pending load from holding the view. The identity check drops
        // results for a view since reused for another asset.
        if (view != null && this === lastImageViewSrcKeyCallbacks[view]) {
            val name = asset.name
            val account = asset.background
            val res = view.resources

            val nameDrawable = getNameDrawable(avatarAtlas, name, account.startColor, account.endColor, res)
            if (nameDrawable != null) {
                view.setImageDrawable(nameDrawable)

                // Fade in only for externally fetched assets, back to the view's previous alpha
                // rather than 1.
                if (animate && assetLocation == AssetLocation.EXTERNAL) {
                    val alpha = view.alpha
                    view.alpha = 0f
                    view.animate().alpha(alpha).setDuration(300).start()
                }
            } else {
                // If the atlas has no entry for the name, fall back to setImageFromKey with a null
                // key.
                setImageFromKey(view, null, animate)
            }
        }
    }
}
