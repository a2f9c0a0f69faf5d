package app.view

import android.view.View
import app.account.ui.applyDialogStyle as applyCardStyle

fun View.applyDialogStyle() = applyCardStyle()
