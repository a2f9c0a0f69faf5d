/*
 * Row for the user's own game entry, whose view type is its layout id.
 */
package app.gamelist

import app.account.ui.RoundedItem
import app.identity.Image
import com.sellerex.id.R

data class OwnRow(
        val scid: String,
        override val name: String?,
        val image: Image?,
        val gameNickname: String?,
        override val score: Int?,
        val scoreDigits: Int
) : ScoredRow {

    private val layoutId = R.layout.fragment_game_list_own

    override val viewType: Int get() = layoutId

    /**
     * Checks every field except scid, so a changed scid alone does not alter the result.
     */
    override fun isSameGroup(other: RoundedItem): Boolean {
        if (other !is OwnRow) return false
        return name == other.name
                && image == other.image
                && gameNickname == other.gameNickname
                && score == other.score
                && scoreDigits == other.scoreDigits
    }

    /**
     * Any OwnRow counts as the same item, whatever its scid, name or score.
     */
    override fun isSameItem(other: RoundedItem) = other is OwnRow
}
