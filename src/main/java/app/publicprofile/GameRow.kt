/*
 * A games-list row for one connected system plus its online flag.
 */
package app.publicprofile

import app.account.ui.RoundedItem
import com.sellerex.id.R
import com.sellerex.id.model.IdConnectedSystem

data class GameRow(
        val connected: IdConnectedSystem,
        val online: Boolean
) : RoundedItem {
    override val viewType = R.layout.fragment_public_profile_games_item

    /**
     * Both the system and the online flag must be equal, so a presence change counts as changed
     * content.
     */
    override fun isSameGroup(otherItem: RoundedItem): Boolean {
        return otherItem is GameRow &&
                otherItem.connected == connected &&
                otherItem.online == online
    }

    /**
     * Identity is the system name alone.
     */
    override fun isSameItem(otherItem: RoundedItem): Boolean {
        return otherItem is GameRow &&
                otherItem.connected.systemName == connected.systemName
    }
}
