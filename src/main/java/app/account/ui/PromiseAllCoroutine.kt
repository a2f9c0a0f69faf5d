package app.account.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Awaits each deferred in order and collects the results into a list.
 */
class PromiseAllCoroutine(private val resources: Array<out Deferred<Any?>>) : suspend (CoroutineScope) -> List<Any?> {
    /**
     * Results keep the array order, and the first failing await throws and skips the rest.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Any?> {
      return resources
          .map {
            it.await()
          }
    }
}
