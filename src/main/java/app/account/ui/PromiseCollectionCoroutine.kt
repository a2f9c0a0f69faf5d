package app.account.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Awaits each deferred of the collection in order and collects the results into a list.
 */
class PromiseCollectionCoroutine<out T>(private val items: Collection<Deferred<T>>) : suspend (CoroutineScope) -> List<Any?> {
    /**
     * Results follow the collection's iteration order, and the first failing await throws and
     * stops collecting.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Any?> {
      return items
          .map {
            it.await()
          }
    }
}
