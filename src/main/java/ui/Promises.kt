package ui

import app.account.ui.fail as failOf
import app.account.ui.success as successOf
import app.account.ui.task as taskOf
import kotlinx.coroutines.Deferred

// The promise helpers of app.account.ui in the forms that this package's importers use.

fun <T> task(block: () -> T): Deferred<T> = taskOf(block)

fun <T> success(deferred: Deferred<T>, block: (T) -> Unit): Deferred<T> = deferred.successOf(block)

fun <T> fail(deferred: Deferred<T>, block: (Exception) -> Unit): Deferred<T> = deferred.failOf(block)
