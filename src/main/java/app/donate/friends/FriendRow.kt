/*
 * Holds one friend entry of the donate list and tells the list whether two entries are the same
 * friend and whether their shown data match.
 */
package app.donate.friends

import app.account.ui.RoundedItem
import app.identity.Image
import com.sellerex.id.R
import com.sellerex.id.model.IdRelationshipStatus

data class FriendRow(
    val scid: String,
    val name: String?,
    val image: Image,
    val relationship: IdRelationshipStatus?,
    val gameNickname: String?,
) : RoundedItem {
    override val viewType = R.layout.fragment_donate_list_friend

    override fun isSameItem(other: RoundedItem): Boolean = other is FriendRow && other.scid == scid

    /**
     * Relationship is not compared, so rows that differ only in relationship status still count as
     * matching here.
     */
    override fun isSameGroup(other: RoundedItem): Boolean =
        other is FriendRow && other.name == name && other.image == image && other.gameNickname == gameNickname
}
