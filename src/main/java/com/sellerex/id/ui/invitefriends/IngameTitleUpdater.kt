/*
 * Fills the in-game friends title once the game name arrives, putting the name in for the "game"
 * key. The fragment is held weakly, and if it is gone or has no view nothing changes.
 */
package com.sellerex.id.ui.invitefriends

import android.widget.TextView
import app.image2.setTextKeyWithPairs
import com.sellerex.id.R
import java.lang.ref.WeakReference

internal class IngameTitleUpdater(
    private val reference: WeakReference<InviteFriendsFragment>
) : (String) -> Unit {
    override fun invoke(gameName: String) {
        reference.get()?.apply {
            view?.findViewById<TextView>(R.id.invite_ingame_friends_title)?.setTextKeyWithPairs(
                "account_invite_friends_ingame_title",
                arrayOf(Pair("game", gameName)),
                null
            )
        }
    }
}
