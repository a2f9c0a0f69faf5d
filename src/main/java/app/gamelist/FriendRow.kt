/*
 * Row for one friend's game entry, whose view type is its layout id and which is matched to other
 * rows by scid.
 */
package app.gamelist

import app.account.ui.RoundedItem
import app.identity.Image
import com.sellerex.id.R
import com.sellerex.id.model.IdRelationshipStatus

data class FriendRow(
    val scid: String,
    override val name: String?,
    val image: Image,
    val relationship: IdRelationshipStatus,
    val gameNickname: String?,
    override val score: Int?,
    val scoreDigits: Int
        ) : ScoredRow {
    private val layoutId = R.layout.fragment_game_list_friend
    override val viewType: Int get() = layoutId
    /**
     * Compares every constructor field except scid, so two friends with the same display data
     * match here even when their scids differ.
     */
    override fun isSameGroup(other: RoundedItem): Boolean {
        if (other !is FriendRow) return false
        return name == other.name
                && image == other.image
                && relationship == other.relationship
                && gameNickname == other.gameNickname
                && score == other.score
                && scoreDigits == other.scoreDigits
    }
    /**
     * Identity rests on scid alone, so a friend whose score or image changed still counts as the
     * same item.
     */
    override fun isSameItem(other: RoundedItem) = other is FriendRow && scid == other.scid
}
