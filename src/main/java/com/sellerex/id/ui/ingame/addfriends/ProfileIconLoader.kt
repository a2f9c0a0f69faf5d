/*
 * Turns a loaded account icon into a scaled icon for the profile-name view and applies it once
 * layout has run. A float scale read from resources multiplies a 32 by 29 dp box, the bitmap is
 * rewrapped with the view's resources, and IconBoundsAction is scheduled through runAfterLayout.
 */
package com.sellerex.id.ui.ingame.addfriends

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import callbacks.IconBoundsAction
import com.sellerex.id.R
import com.sellerex.id.view.WidthAdjustingMultilineTextView
import common.runAfterLayout
import app.util.dpToFloat
import app.util.roundPx
import app.image2.AssetLocation
import java.lang.ref.WeakReference

internal class ProfileIconLoader(private val viewRef: WeakReference<WidthAdjustingMultilineTextView?>) :
    Function2<Drawable, AssetLocation, Unit> {

    override fun invoke(image: Drawable, location: AssetLocation) {
        // Returns quietly if the view has already been collected.
        val view = viewRef.get() ?: return

        val outValue = TypedValue()
        // The integer resource is read as a float value with references resolved.
        view.context.resources.getValue(R.integer.id_icon_scale, outValue, true)
        val scale = outValue.float

        // Drawables that are not bitmaps become null, and that null is still passed on to
        // IconBoundsAction.
        val drawable = if (image is BitmapDrawable) {
            BitmapDrawable(view.context.resources, image.bitmap)
        } else {
            null
        }
        // For example, a scale of 1.5 gives a box of 48 by 43.5 dp before rounding to pixels.
        drawable?.bounds = Rect(
            0,
            0,
            roundPx(dpToFloat(32) * scale),
            roundPx(dpToFloat(29) * scale)
        )

        view.runAfterLayout(IconBoundsAction(view, drawable))
    }
}
