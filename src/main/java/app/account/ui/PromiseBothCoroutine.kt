package app.account.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Awaits the first deferred, then the second, and pairs their results.
 */
class PromiseBothCoroutine(private val first: Deferred<Any?>, private val second: Deferred<Any?>) : suspend (CoroutineScope) -> Pair<Any?, Any?> {
    /**
     * If the first await throws, the second is never awaited.
     */
    override suspend fun invoke(scope: CoroutineScope): Pair<Any?, Any?> =
      first.await() to second.await()
}
