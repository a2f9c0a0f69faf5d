/*
 * Singleton header row for pending friends; it matches only itself as an item but shares a group
 * with any row.
 */
package app.friend

import app.account.ui.RoundedItem
import com.sellerex.id.R

internal object PendingHeaderRow : RoundedItem {

    override val viewType: Int = R.layout.fragment_profile_list_item_friend_pending_header

    override fun isSameItem(other: RoundedItem): Boolean = other == this
    override fun isSameGroup(other: RoundedItem) = true
}
