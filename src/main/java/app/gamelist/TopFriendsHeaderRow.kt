/*
 * Singleton header row whose view type is its layout id; both checks match only this object
 * itself.
 */
package app.gamelist

import app.account.ui.RoundedItem
import com.sellerex.id.R

object TopFriendsHeaderRow : RoundedItem {

    private val layoutId = R.layout.fragment_game_list_top_friends_header
    override val viewType: Int get() = layoutId
    override fun isSameGroup(other: RoundedItem) = this == other
    override fun isSameItem(other: RoundedItem): Boolean {
        return this == other
    }

}
