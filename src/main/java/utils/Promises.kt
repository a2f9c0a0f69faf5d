/*
 * Offers app.account.ui's successUi under this package as a Deferred extension.
 */
package utils

import app.account.ui.successUi as successUiOf
import kotlinx.coroutines.Deferred

fun <T> Deferred<T>.successUi(block: (T) -> Unit): Deferred<T> = successUiOf(block)
