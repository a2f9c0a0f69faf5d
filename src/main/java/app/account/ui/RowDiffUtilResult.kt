/*
 * Holds a diff result together with the old and new row lists.
 */
package app.account.ui

import androidx.recyclerview.widget.DiffUtil

data class RowDiffUtilResult(
        val oldRows: List<RoundedItem>?,
        val newRows: List<RoundedItem>?,
        val result: DiffUtil.DiffResult
)
