/*
 * Builds a diff result that clears the games list: it keeps the old rows, has no new rows, and
 * holds a DiffUtil diff from the old rows (or an empty list when null) to an empty list.
 */
package app.publicprofile

import app.account.ui.RowDiffCallback
import app.account.ui.RowDiffResult
import app.account.ui.RoundedItem
import androidx.recyclerview.widget.DiffUtil

class EmptyGamesStateFactory(
        private val games: List<RoundedItem>?
) : () -> RowDiffResult {
    override fun invoke(): RowDiffResult {
        return RowDiffResult(
                games,
                null,
                DiffUtil.calculateDiff(
                        RowDiffCallback(
                                games.orEmpty(),
                                emptyList()
                        )
                )
        )
    }
}
