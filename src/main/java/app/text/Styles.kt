/*
 * Gives a view the account screens' dialog style under another name.
 */
package app.text

import android.view.View
import app.account.ui.applyDialogStyle

fun View.setBackgroundStyle() = applyDialogStyle()
