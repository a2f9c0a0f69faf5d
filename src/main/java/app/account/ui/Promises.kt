package app.account.ui

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

// Further names of the promise helpers (see PromiseUtilKt) that their callers use.

/** A result that is there already. */
fun <T> resolved(value: T): Deferred<T> = CompletableDeferred(value)

fun <T> Deferred<T>.onFailure(block: (Exception) -> Unit): Deferred<T> = fail(block)

/** On the main thread, hands the owner (while it lives) the result or the failure. */
fun <T, C> Deferred<T>.subscribeUi(owner: C, success: ((C, T) -> Unit)?, fail: ((C, Exception) -> Unit)?): Deferred<T> =
    subscribeUiWith(owner, success, fail)

@JvmName("subscribeUiOf")
fun <T, C> subscribeUi(deferred: Deferred<T>, owner: C, success: ((C, T) -> Unit)?, fail: ((C, Exception) -> Unit)?): Deferred<T> =
    deferred.subscribeUiWith(owner, success, fail)

/** A failure becomes the block's value. */
fun <T> Deferred<T>.recover(block: (Exception) -> T): Deferred<T> = mapFail(block)

// The function forms that the stores call.
fun <T, R> then(deferred: Deferred<T>, block: (T) -> R): Deferred<R> = deferred.then(block)

fun <T> subscribe(deferred: Deferred<T>, success: (T) -> Unit, fail: (Exception) -> Unit, always: (() -> Unit)? = null) =
    deferred.subscribe(success, fail, always)

fun <T, C> failWeak(deferred: Deferred<T>, owner: C, block: (C, Exception) -> Unit): Deferred<T> = deferred.failWeak(owner, block)

fun <T, C> subscribeUiWith(deferred: Deferred<T>, owner: C, success: ((C, T) -> Unit)?, fail: ((C, Exception) -> Unit)? = null): Deferred<T> =
    deferred.subscribeUiWith(owner, success, fail)

fun <C, T> successUiWith(deferred: Deferred<T>, owner: C, block: (C, T) -> Unit): Deferred<T> = deferred.successUiWith(owner, block)

fun <T> failUi(deferred: Deferred<T>, block: (Exception) -> Unit): Deferred<T> = deferred.failUi(block)

fun <T, R> thenAsync(deferred: Deferred<T>, block: (T) -> Deferred<R>): Deferred<R> = deferred.thenAsync(block)

fun <T> mapFail(deferred: Deferred<T>, onFail: (Exception) -> T): Deferred<T> = deferred.mapFail(onFail)

fun <T> Deferred<T>.onError(block: (Exception) -> Unit): Deferred<T> = fail(block)

fun <T, R> Deferred<T>.map(block: (T) -> R): Deferred<R> = then(block)

fun <T, C> Deferred<T>.subscribe(owner: C, success: (C, T) -> Unit, fail: (C, Exception) -> Unit): Deferred<T> =
    subscribeUiWith(owner, success, fail)
