/*
 * Exposes two imported styling helpers as View and ImageView extensions that pass their arguments
 * straight through.
 */
package app.view

import android.view.View
import android.widget.ImageView
import app.account.ui.applyDialogStyle as applyCardStyle
import app.account.ui.setRoundedBackground

fun View.applyDialogStyle() = applyCardStyle()

fun ImageView.setImageBackground(color: Int, radius: Float, dy: Float, padding: Float) = setRoundedBackground(color, radius, dy, padding)
