/*
 * List row for one error; every error row is in the same group, but two rows match only when their
 * errors are equal.
 */
package app.account.ui

import com.sellerex.id.R
import com.sellerex.id.util.NormalizedError

data class ErrorRow(val error: NormalizedError) : RoundedItem {
    override val viewType = R.layout.list_item_error
    override fun isSameGroup(other: RoundedItem) = other is ErrorRow
    override fun isSameItem(other: RoundedItem) = other is ErrorRow && error == other.error
}
