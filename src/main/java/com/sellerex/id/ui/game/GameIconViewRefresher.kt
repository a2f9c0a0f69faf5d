/*
 * Receives a loaded drawable and puts it into the gameIconView under the owner's root view. The
 * holder is held weakly, so a collected holder, or one now bound to another row, simply drops the
 * image.
 */
package com.sellerex.id.ui.game

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.sellerex.id.R
import app.account.ui.RowAdapter
import java.lang.ref.WeakReference

internal class GameIconViewRefresher(private val owner: IconViewOwner, private val iconViewRef: WeakReference<RowAdapter.RowViewHolder?>) :
    (Drawable) -> Unit {

    override fun invoke(bitmapDrawable: Drawable) {
        // only update the icon while the holder still shows the same row
        val view = iconViewRef.get()
        if (view != null && view.row == owner.row) {
            val rootView = owner.rootView
            val iconView = rootView.findViewById<ImageView>(R.id.gameIconView)
            iconView.setImageDrawable(bitmapDrawable)
        }
    }
}
