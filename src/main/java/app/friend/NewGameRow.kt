/*
 * Wraps a game as a new-game layout row; these rows group together and match when their games are
 * equal.
 */
package app.friend

import com.sellerex.id.R
import app.account.ui.RoundedItem
import app.identity.Game

data class NewGameRow(val game: Game) : RoundedItem {
    override val viewType: Int = R.layout.fragment_profile_list_item_new_game

    override fun isSameGroup(other: RoundedItem): Boolean = other is NewGameRow

    override fun isSameItem(other: RoundedItem): Boolean = other is NewGameRow && other.game == game
}
