/*
 * Both extensions give a view the imported account-card dialog style.
 */
package style

import android.view.View
import app.account.ui.applyDialogStyle as applyCardStyle

fun View.applyDialogStyle() = applyCardStyle()

fun View.applyStyle() = applyCardStyle()
