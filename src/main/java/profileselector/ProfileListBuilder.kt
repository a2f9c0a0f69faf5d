/*
 * A zero-argument task that removes every row belonging to one account and returns the old list,
 * the filtered list and the DiffUtil result between them. Account rows are matched by their
 * account and profile rows by their profile's account, and any other row type is kept.
 */
package profileselector

import androidx.recyclerview.widget.DiffUtil
import app.account.ui.RoundedItem
import app.account.ui.RowDiffCallback
import app.account.ui.RowDiffResult
import com.sellerex.id.IdAccount
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment.AccountRow
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment.ProfileRow
import runtime.LambdaBase

class ProfileListBuilder(
        private val profiles: List<RoundedItem>?,
        private val account: IdAccount)
    : LambdaBase<RowDiffResult>(0), () -> RowDiffResult {
    override operator fun invoke(): RowDiffResult {
        // The != check uses equals. For example, with account a, the rows AccountRow(a),
        // ProfileRow(of a) and a header leave only the header.
        val filteredNewList: List<RoundedItem>? = profiles?. mapNotNull {
            when (it) {
                is AccountRow -> if (it.account != account) it else null
                is ProfileRow -> if (it.profile.account != account) it else null
                else -> it
            }
        }
        // A null list is diffed, and handed on, as empty.
        val oldList: List<RoundedItem> = profiles ?: emptyList()
        val newList: List<RoundedItem> = filteredNewList ?: emptyList()
        // calculateDiff runs synchronously on whichever thread invokes this task.
        return RowDiffResult(oldList, newList,
                DiffUtil.calculateDiff(RowDiffCallback(oldList, newList)))
    }
}
