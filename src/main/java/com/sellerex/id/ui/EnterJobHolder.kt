/*
 * Supplies the coordinator that animateCurrentIn hands to each fragment's enter animation; its
 * start waits until every fragment's viewDestroyed signal completes.
 */
package com.sellerex.id.ui

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class EnterJobHolder(private val list: List<BaseFragment>) : BaseFragment.TransitionCoordinator {
	
	private val viewDestroyed = list.map { it.viewDestroyed }
	
	/**
	 * awaitAll fails as soon as any one signal fails.
	 */
	override val startTransition: Deferred<*> = GlobalScope.async {
		viewDestroyed.awaitAll()
	}
}
