/*
 * A single list item whose view type is its layout resource id; it is the same item only as
 * itself, yet shares a group with any item.
 */
package app.friend

import app.account.ui.RoundedItem
import com.sellerex.id.R

object FriendAddListItem : RoundedItem {
	@JvmField
	val layoutResId: Int = R.layout.fragment_profile_list_item_friend_add

	override val viewType: Int
		get() = layoutResId

	override fun isSameItem(other: RoundedItem): Boolean {
		return other == this
	}

	override fun isSameGroup(other: RoundedItem): Boolean {
		return true
	}
}
