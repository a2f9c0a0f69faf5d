package shared

import app.account.ui.failWeak
import app.account.ui.then as thenOf
import app.account.ui.thenAsync as thenAsyncOf
import kotlinx.coroutines.Deferred

// The promise helpers of app.account.ui under the names that this package's importers use.

fun <T, R> Deferred<T>.then(block: (T) -> R): Deferred<R> = thenOf(block)

fun <T, R> Deferred<T>.thenAsync(block: (T) -> Deferred<R>): Deferred<R> = thenAsyncOf(block)

/** Hands a failure to the block with the owner, while the owner lives. */
fun <T, C> Deferred<T>.recover(owner: C, block: (C, Exception) -> Unit): Deferred<T> = failWeak(owner, block)
