/*
 * Receives a game's icon bitmap and then observes the localized string for "game_name_" plus
 * gameName. The icon and this loader go to a FriendStatusUpdater, which writes the status label.
 */
package app.friend

import android.graphics.drawable.BitmapDrawable
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import com.sellerex.id.SupercellId
import java.lang.ref.WeakReference

class GameIconLoader(
    val gameName: String,
    val holderRef: WeakReference<RowAdapter.RowViewHolder>,
    val row: RoundedItem
) : (BitmapDrawable) -> Unit {
    override fun invoke(drawable: BitmapDrawable) {
        val texts = SupercellId.sharedServices.localizationManager
        texts.observeString("game_name_$gameName", FriendStatusUpdater(this, drawable))
    }
}
