package promise

import app.account.ui.always as alwaysOf
import app.account.ui.subscribeUiWith as subscribeUiWithOf
import app.account.ui.success as successOf
import app.account.ui.successUiWith as successUiWithOf
import kotlinx.coroutines.Deferred

// The promise helpers of app.account.ui under the names that this package's importers use.

fun <T> Deferred<T>.always(block: () -> Unit): Deferred<T> = alwaysOf(block)

fun <T> Deferred<T>.success(block: (T) -> Unit): Deferred<T> = successOf(block)

fun <C, T> Deferred<T>.successUiWith(owner: C, block: (C, T) -> Unit): Deferred<T> = successUiWithOf(owner, block)

/** On the main thread, while the owner lives, hands the result to success or the failure to fail. */
fun <T, C> Deferred<T>.subscribeUiWith(owner: C, success: (T) -> Unit, fail: (Exception) -> Unit): Deferred<T> =
    subscribeUiWithOf(owner, { _, value -> success(value) }, { _, error -> fail(error) })
