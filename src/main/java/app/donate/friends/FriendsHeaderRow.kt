/*
 * A single header entry of the donate list, drawn with the header layout and equal only to itself
 * in both checks.
 */
package app.donate.friends

import app.account.ui.RoundedItem
import com.sellerex.id.R

object FriendsHeaderRow : RoundedItem {
    val HEADER_LAYOUT_ID = R.layout.fragment_donate_list_header
    override val viewType: Int
        get() = HEADER_LAYOUT_ID

    override fun isSameItem(other: RoundedItem) = other == this

    override fun isSameGroup(other: RoundedItem) = other == this
}
