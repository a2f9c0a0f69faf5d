/*
 * Supplies a coordinator whose start is already complete, so exit animations begin at once.
 */
package com.sellerex.id.ui

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class ExitJobHolder : BaseFragment.TransitionCoordinator {
	override val startTransition: Deferred<*> = CompletableDeferred(Unit)
}
