/*
 * One friend entry in the invite list, exposing that friend's tag, name and image and choosing the
 * list-item layout.
 */
package ingame.invite.list

import app.account.ui.RoundedItem
import app.identity.FriendInfo
import com.sellerex.id.R

data class FriendRow(val friend: FriendInfo, val gameNickname: String?, val score: Int?, val scoreDigits: Int) : RoundedItem {
  val friendTag = friend.scid
  val friendNickname = friend.name
  val friendAvatar = friend.image
  override val viewType = R.layout.fragment_ingame_invite_to_play_list_item
  /**
   * True only when nickname, avatar, game nickname, score and digit count all match; the tag is
   * not compared.
   */
  override fun isSameGroup(other: RoundedItem) = other is FriendRow && other.friendNickname == friendNickname &&
      other.friendAvatar == friendAvatar && other.gameNickname == gameNickname &&
      other.score == score && other.scoreDigits == scoreDigits

  /**
   * Identity rests on the tag alone, so a friend stays the same item while other fields change.
   */
  override fun isSameItem(other: RoundedItem) = other is FriendRow && other.friendTag == friendTag
}
