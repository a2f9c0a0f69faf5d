/*
 * Offers app.account.ui's dialog style and tab icon animator under this package.
 */
package views

import android.view.View
import app.account.ui.applyDialogStyle as applyCardStyle

fun View.applyDialogStyle() = applyCardStyle()

typealias TabIconAnimator = app.account.ui.TabIconAnimator
