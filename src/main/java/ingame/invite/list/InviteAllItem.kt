/*
 * Singleton row with its own layout, and both of its sameness checks hold only against this same
 * object.
 */
package ingame.invite.list

import app.account.ui.RoundedItem
import com.sellerex.id.R

internal object InviteAllItem : RoundedItem {
  override val viewType = R.layout.fragment_ingame_invite_to_play_list_item_invite_all
  override fun isSameGroup(other: RoundedItem) = other == this
  override fun isSameItem(other: RoundedItem) = other == this
}
