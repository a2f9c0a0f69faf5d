/*
 * Takes a loaded image and, if it is a bitmap and the context still exists, wraps it in a new
 * BitmapDrawable and passes it to the callback. The new drawable is sized to the friend-list game
 * icon dimension.
 */
package app.onboarding.friends

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.image2.AssetLocation
import com.sellerex.id.R
import java.lang.ref.WeakReference

internal class ScaledIconCallback(
    private val holder : WeakReference<Context>,
    private val callback : (BitmapDrawable) -> Unit
) : (Drawable, AssetLocation) -> Unit {
    override fun invoke(d: Drawable, location: AssetLocation) {
        val context = holder.get() ?: return
        // A drawable that is not a BitmapDrawable gives null, so the callback is never called for
        // it.
        var scaled = (d as? BitmapDrawable)?.let {
            BitmapDrawable(context.resources, it.bitmap)
        }
        val iconSize = context.resources.getDimensionPixelSize(R.dimen.friend_list_game_icon_size)
        // The bounds ignore the bitmap's own size; for example, an iconSize of 48 gives bounds
        // from 0,0 to 48,48.
        scaled?.bounds = Rect(0, 0, iconSize, iconSize)
        scaled?.let(callback)
    }
}
