package uikit

import app.account.ui.subscribeUiWith as subscribeUiWithOf
import app.account.ui.then as thenOf
import kotlinx.coroutines.Deferred

// The promise helpers of app.account.ui under the names that this package's importers use.

fun <T, R> Deferred<T>.then(block: (T) -> R): Deferred<R> = thenOf(block)

fun <T, C> Deferred<T>.subscribeUiWith(
    uiContext: C,
    onSuccess: ((C, T) -> Unit)? = null,
    onError: ((C, Exception) -> Unit)? = null,
    always: ((C) -> Unit)? = null,
): Deferred<T> = subscribeUiWithOf(uiContext, onSuccess, onError, always)
