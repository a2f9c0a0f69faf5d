/*
 * Forwards to app.account.ui's setRoundedBackground, passing the rounding flags and paddings
 * unchanged.
 */
package viewutils

import android.view.View
import app.account.ui.setRoundedBackground as setRowBackground

fun View.setRoundedBackground(roundTop: Boolean, roundBottom: Boolean, startPadding: Int, endPadding: Int) = setRowBackground(roundTop, roundBottom, startPadding, endPadding)
