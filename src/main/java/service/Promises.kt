package service

import app.account.ui.fail
import app.account.ui.failUi
import app.account.ui.success
import app.account.ui.successUi
import app.account.ui.then
import kotlinx.coroutines.Deferred

// The promise helpers of app.account.ui under the names that this package's importers use.

fun <T, R> Deferred<T>.map(block: (T) -> R): Deferred<R> = then(block)

fun <T> Deferred<T>.onSuccess(block: (T) -> Unit): Deferred<T> = success(block)

fun <T> Deferred<T>.onFailure(block: (Exception) -> Unit): Deferred<T> = fail(block)

fun <T> Deferred<T>.onSuccessMain(block: (T) -> Unit): Deferred<T> = successUi(block)

fun <T> Deferred<T>.onFailureMain(block: (Exception) -> Unit): Deferred<T> = failUi(block)
