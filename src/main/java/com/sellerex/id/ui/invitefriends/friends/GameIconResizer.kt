/*
 * Takes a loaded image, rewraps it as a BitmapDrawable tied to the owner's resources, sizes it to
 * a square of the game-icon dimension and hands it to the callback. Nothing happens when the
 * owner's context is gone or the image is not a bitmap.
 */
package com.sellerex.id.ui.invitefriends.friends

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.sellerex.id.R
import app.image2.AssetLocation

class GameIconResizer(private val scope: FriendsIconScope, private val onResized: Function1<BitmapDrawable, Unit>) : Function2<Drawable, AssetLocation, Unit> {
    override fun invoke(p1: Drawable, p2: AssetLocation) {
        val drawable = p1
        val context = scope.owner.contextRef.get()
        if (context != null) {
            val resized = if (drawable is BitmapDrawable) {
                BitmapDrawable(context.resources, drawable.bitmap)
            } else null
            resized?.setBounds(Rect(0, 0, context.resources.getDimensionPixelSize(R.dimen.friend_list_game_icon_size), context.resources.getDimensionPixelSize(R.dimen.friend_list_game_icon_size)))
            if (resized != null) {
                onResized(resized)
            }
        }
    }
}
