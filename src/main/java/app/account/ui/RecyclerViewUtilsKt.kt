/*
 * Estimates a RecyclerView's scroll offset and decides which list items round their corners beside
 * DividerRow entries.
 */
package app.account.ui

import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.estimatedScrollY(scrollAmount: Int): Int {
	if ((this.adapter?.itemCount ?: 0) == 0) {
		return 0
	}

	// Uses row 0's exact offset when that row is laid out; otherwise assumes scrollAmount plus the
	// top padding.
	return this.findViewHolderForLayoutPosition(0)
		?.let {
			(this.paddingTop - it.itemView.top).coerceAtLeast(0)
		}
		?: (scrollAmount + this.paddingTop)
}

internal fun List<RoundedItem>.roundBottomCorners(position: Int): Boolean {
	return position == this.size - 1
		|| this[position + 1] !is DividerRow
}

internal fun List<RoundedItem>.roundTopCorners(position: Int): Boolean {
	return position == 0
		|| this[position - 1] !is DividerRow
}
