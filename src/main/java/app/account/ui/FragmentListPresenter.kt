/*
 * Row adapter bound to a fragment. It hands diff computation to an AsyncDiffer, applies each
 * finished result to its rows, and shows errors through the fragment's main activity.
 */
package app.account.ui

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import utils.ActivityUtils

open class FragmentListPresenter<F : Fragment>(val fragment: F, items: List<RoundedItem>?) : RowAdapter(items) {

	val asyncDiffer: AsyncDiffer<RowDiffUtilResult> = AsyncDiffer<RowDiffUtilResult>(
		{
			// A result is applied only if the adapter still holds the list it was diffed from. A
			// stale result is skipped, so the rows and the dispatched updates stay in step.
			if (this.items == it.oldRows) {
				// A null new list becomes empty, matching the diff callback, which also treats
				// null as empty.
				this.items = it.newRows ?: listOf()
				it.result.dispatchUpdatesTo(this)
			}
		},
		{
			// Nothing is shown when the fragment has no main activity.
			ActivityUtils.getMainActivity(fragment)?.showError(it, null)
		})

	fun submitList(items: List<RoundedItem>?) {
		val originalList = this.items
		// The current items are captured now, so the diff compares against the list shown at
		// submission.
		asyncDiffer.submit(task(DiffComputation(originalList, items)))
	}

	private class DiffComputation(private val oldItems: List<RoundedItem>?, private val newItems: List<RoundedItem>?) : () -> RowDiffUtilResult {
		override fun invoke(): RowDiffUtilResult = RowDiffUtilResult(oldItems, newItems, DiffUtil.calculateDiff(RowDiffCallback(oldItems ?: listOf(), newItems ?: listOf())))
	}
}
