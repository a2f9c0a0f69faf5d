/*
 * Callback that takes a loaded icon drawable and rebinds the donation message with it as an inline
 * icon. It holds the TextView only weakly.
 */
package app.social

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.TextView
import app.image2.AssetLocation
import com.sellerex.id.R
import com.sellerex.id.model.IdShopItem
import java.lang.ref.WeakReference

class GameIconBinder(
   private val viewRef: WeakReference<TextView>,
   private val shopItem: IdShopItem
) : (Drawable, AssetLocation) -> Unit {

   override fun invoke(iconDrawable: Drawable, icon: AssetLocation) {
      // Does nothing once the TextView has been garbage collected.
      viewRef.get()?.let { view ->
         val drawable = (iconDrawable as? BitmapDrawable)?.let {
            // Wraps the same bitmap with the view's resources; a non-bitmap drawable yields null,
            // so the message is bound without an icon.
            BitmapDrawable(view.context?.resources, it.bitmap)
         }
         val iconSize = view.context?.resources?.getDimensionPixelSize(R.dimen.ingame_friend_list_game_icon_size) ?: 0
         drawable?.bounds = Rect(0, 0, iconSize, iconSize)
         bindDonationMessage(view, shopItem, drawable)
      }
   }
}
