/*
 * Diff rules for rounded friend list rows; a null old list is treated as empty.
 */
package app.friend

import app.account.ui.RoundedItem
import app.account.ui.RowDiffCallback

internal class FriendListDiffCallback(oldRows: List<RoundedItem>?,newRows: List<RoundedItem>) : RowDiffCallback(oldRows.orEmpty(), newRows) {

    /**
     * Rows match only when both the rows themselves and the base callback agree.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            (oldRows[oldItemPosition].isSameItem(newRows[newItemPosition]))
                    && super.areItemsTheSame(oldItemPosition, newItemPosition)

    /**
     * Contents compare positions only, so a matched row that shifts index is reported as changed
     * and rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItemPosition == newItemPosition

    /**
     * A row also needs the same edge status on both sides: one that was first but is now second
     * gets a different key.
     */
    override fun hasSameRowKey(oldItemPosition: Int, newItemPosition: Int) =
            super.hasSameRowKey(oldItemPosition, newItemPosition)
                    && (oldRows.isNotFirstIndex(oldItemPosition) == newRows.isNotFirstIndex(newItemPosition))
                    && (oldRows.isNotLastIndex(oldItemPosition) == newRows.isNotLastIndex(newItemPosition))
}
