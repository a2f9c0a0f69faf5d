/*
 * Re-exports the row, view and promise helpers of app.account.ui as members of this package, each
 * forwarding its arguments unchanged. The aliased imports make each call reach the app.account.ui
 * helper of the same name rather than the forwarder itself.
 */
package common

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.account.ui.RoundedItem
import app.account.ui.afterLaidOut as afterLaidOutOf
import app.account.ui.failWeak as failWeakOf
import app.account.ui.getGlobalVisibleFrame
import app.account.ui.marginLayoutParams
import app.account.ui.roundBottomCorners
import app.account.ui.roundTopCorners
import app.account.ui.successUiWith as successUiWithOf
import kotlinx.coroutines.Deferred

// The row, view and promise helpers of app.account.ui under the names that this package's
// importers use.

typealias BaseRowAdapter = app.account.ui.RowAdapter

/**
 * The type parameters run T, C here but C, T in successUiWith, so explicit type arguments must
 * follow each order.
 */
fun <T, C> Deferred<T>.failWeak(owner: C, block: (C, Exception) -> Unit): Deferred<T> = failWeakOf(owner, block)

fun <C, T> Deferred<T>.successUiWith(owner: C, block: (C, T) -> Unit): Deferred<T> = successUiWithOf(owner, block)

/**
 * position indexes this list.
 */
fun List<RoundedItem>.shouldRoundTopCorners(position: Int): Boolean = roundTopCorners(position)

fun List<RoundedItem>.shouldRoundBottomCorners(position: Int): Boolean = roundBottomCorners(position)

/** The view's frame on the screen. */
val View.bounds: Rect get() = getGlobalVisibleFrame()

/**
 * The result is nullable, so callers must handle a null result.
 */
fun View.getMarginLayoutParams(): ViewGroup.MarginLayoutParams? = marginLayoutParams

fun View.runAfterLayout(action: () -> Unit) = afterLaidOutOf(action)
