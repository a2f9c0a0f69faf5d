/*
 * Adapter row that wraps a Game and uses the game list item layout. equals and hashCode depend
 * only on the wrapped game.
 */
package app.friend

import app.account.ui.RoundedItem
import app.identity.Game
import com.sellerex.id.R

class GameRow(val game: Game) : RoundedItem {
    override val viewType: Int = R.layout.fragment_profile_list_item_game

    /**
     * Two GameRows are in the same group only when both games have the same hasConnectedSystem
     * value.
     */
    override fun isSameGroup(other: RoundedItem) = other is GameRow
            && other.game.hasConnectedSystem == game.hasConnectedSystem

    /**
     * Same item exactly when the wrapped games are equal, which is also the test equals uses.
     */
    override fun isSameItem(other: RoundedItem) = other is GameRow && other.game == game

    override fun toString() = "GameRow(game=$game)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameRow) return false

        if (game != other.game) return false

        return true
    }

    override fun hashCode() = game.hashCode()
}
