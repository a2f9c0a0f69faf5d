package util

import app.account.ui.Either
import app.account.ui.failUi as failUiOf
import app.account.ui.mapFail as mapFailOf
import app.account.ui.successUi as successUiOf
import app.account.ui.task as taskOf
import app.account.ui.then as thenOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

// The promise helpers of app.account.ui under the names and forms that this package's importers use.

@JvmName("thenOf")
fun <T, R> then(deferred: Deferred<T>, block: (T) -> R): Deferred<R> = deferred.thenOf(block)

fun <T, R> Deferred<T>.then(block: (T) -> R): Deferred<R> = thenOf(block)

fun <T> Deferred<T>.successUi(block: (T) -> Unit): Deferred<T> = successUiOf(block)

fun <T> Deferred<T>.failUi(block: (Exception) -> Unit): Deferred<T> = failUiOf(block)

fun <T> Deferred<T>.mapFail(block: (Exception) -> T): Deferred<T> = mapFailOf(block)

fun <T> task(block: () -> T): Deferred<T> = taskOf(block)

/** A result that is there already. */
fun <T> resolved(value: T): Deferred<T> = CompletableDeferred(value)

/** The value as the left of an Either, or null. */
fun <A : Any> toEither(value: A?): Either<A, Nothing>? = value?.let { Either.Left(it) }

/** A list's source that failed, or has not loaded yet (null), as the list's finished state. */
fun toEither(result: Either<*, com.sellerex.id.util.NormalizedError>?): Deferred<Either<Nothing, com.sellerex.id.util.NormalizedError>?> =
    CompletableDeferred(result?.right?.let { Either.Right(it) })
