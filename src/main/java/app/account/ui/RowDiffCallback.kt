/*
 * DiffUtil callback comparing two row lists. Rows of the same group count as the same item. Their
 * contents match only when isSameItem holds and the corner rounding at both positions is
 * unchanged, so a row whose rounding shifts because its neighbours changed is rebound. Subclasses
 * may override hasSameRowKey to add further checks.
 */
package app.account.ui

import androidx.recyclerview.widget.DiffUtil

open class RowDiffCallback(
        val oldRows: List<RoundedItem>,
        val newRows: List<RoundedItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldRows.size
    }

    override fun getNewListSize(): Int {
        return newRows.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldRows[oldItemPosition].isSameGroup(newRows[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldRows[oldItemPosition].isSameItem(newRows[newItemPosition])
                && hasSameRowKey(oldItemPosition, newItemPosition)
    }

    open fun hasSameRowKey(oldPosition: Int, newPosition: Int): Boolean {
        return oldRows.shouldRoundTopCorners(oldPosition) == newRows.shouldRoundTopCorners(newPosition)
                && oldRows.shouldRoundBottomCorners(oldPosition) == newRows.shouldRoundBottomCorners(newPosition)
    }
}
