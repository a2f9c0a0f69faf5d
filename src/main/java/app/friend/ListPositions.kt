/*
 * Shared divider row and index helpers for the first and last positions of a list.
 */
package app.friend

import app.account.ui.DividerRow

val divider = DividerRow()

fun List<*>.isNotLastIndex(i: Int) = i != lastIndex

fun List<*>.isNotFirstIndex(i: Int) = i != 0
