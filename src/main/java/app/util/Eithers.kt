package app.util

import app.account.ui.Either
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/** An error result as a finished load of any Right-sided Either, so it can replace a list's loaded state. */
fun <B : Any> Either.Right<B>.rightOf(): Deferred<Either<Nothing, B>> = CompletableDeferred(this)
