/*
 * Builds a diff result that replaces the current games rows with one ErrorRow for the given error.
 */
package app.publicprofile

import app.account.ui.ErrorRow
import app.account.ui.RowDiffCallback
import app.account.ui.RowDiffResult
import app.account.ui.RoundedItem
import androidx.recyclerview.widget.DiffUtil
import com.sellerex.id.util.NormalizedError

class GamesStateFactory(
        private val error: NormalizedError,
        private val games: List<RoundedItem>?
) : () -> RowDiffResult {
    override fun invoke(): RowDiffResult {
        val newRows = listOf(
                ErrorRow(error)
        )
        // The diff runs from the old rows (or an empty list when null) to that one row, so three
        // old game rows become a single error row.
        return RowDiffResult(
                games,
                newRows,
                DiffUtil.calculateDiff(
                        RowDiffCallback(
                                games.orEmpty(),
                                newRows
                        )
                )
        )
    }
}
