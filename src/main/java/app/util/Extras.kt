package app.util

import android.content.res.Resources
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/** A screen big enough to show the lists side by side: a tablet's. */
val Resources.isLargeScreen: Boolean get() = isTablet()

/** A result that is there already. */
fun <T> resolved(value: T): Deferred<T> = CompletableDeferred(value)
