/*
 * Awaits upstream, passes its value to transform, then awaits the Deferred it returns.
 */
package app.account.ui

import kotlinx.coroutines.Deferred

suspend fun thenAsyncUi(upstream: Deferred<Any?>, transform: (Any?) -> Any): Any? {
    val value = upstream.await()
    val next = transform(value) as Deferred<*>
    return next.await()
}
