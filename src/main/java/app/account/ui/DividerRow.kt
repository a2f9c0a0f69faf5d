package app.account.ui

import com.sellerex.id.R

/**
 * A divider row.
 * [layoutResId] defaults to a plain divider but may point to any layout.
 */
data class DividerRow(val layoutResId: Int = R.layout.list_item_divider) : RoundedItem {
    /**
     * The layout id doubles as the view type.
     */
    override val viewType: Int get() = layoutResId
    override fun isSameItem(other: RoundedItem): Boolean = other.viewType == layoutResId
    /**
     * A divider fits into any group.
     */
    override fun isSameGroup(other: RoundedItem): Boolean = true
}
