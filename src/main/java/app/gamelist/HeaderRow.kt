/*
 * Singleton header row whose view type is its layout id and which matches any other item as the
 * same group.
 */
package app.gamelist

import app.account.ui.RoundedItem
import com.sellerex.id.R

object HeaderRow : RoundedItem {

    private val layoutId = R.layout.fragment_game_list_header
    override val viewType: Int get() = layoutId
    override fun isSameGroup(other: RoundedItem): Boolean {
        return true
    }
    override fun isSameItem(other: RoundedItem) = other is HeaderRow
}
