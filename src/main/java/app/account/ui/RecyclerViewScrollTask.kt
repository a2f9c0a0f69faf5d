/*
 * When invoked, smooth-scrolls the RecyclerView toward position with a CenterSmoothScroller;
 * nothing happens if no layout manager is set.
 */
package app.account.ui

import androidx.recyclerview.widget.RecyclerView

internal class RecyclerViewScrollTask(
	private val recyclerView: RecyclerView,
	private val position: Int,
) : () -> Unit {
	override fun invoke() {
		val context = this.recyclerView.context
		val scroller = CenterSmoothScroller(context).apply {
			this.targetPosition = this@RecyclerViewScrollTask.position
		}
		this.recyclerView.layoutManager?.startSmoothScroll(scroller)
	}
}
