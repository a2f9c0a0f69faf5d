package helpers

import app.util.isLandscape as landscape
import android.content.res.Resources
import android.view.View
import app.account.ui.marginLayoutParams
import app.account.ui.setEndMargin

fun Resources.isLandscape(): Boolean = landscape

/** The view's end margin (see setEndMargin); 0 without margin layout parameters. */
var View.endMargin: Int
    get() = marginLayoutParams?.marginEnd ?: 0
    set(value) = setEndMargin(value)
