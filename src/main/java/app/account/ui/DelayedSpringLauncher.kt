/*
 * When invoked, posts a SpringAnimationRunnable to the view to run after delayMillis.
 */
package app.account.ui

import android.view.View

internal class DelayedSpringLauncher(
	val view: View,
	private val delayMillis: Long,
) : () -> Unit {
	override fun invoke() {
		this.view.postDelayed(
			SpringAnimationRunnable(this),
			this.delayMillis,
		)
	}
}
