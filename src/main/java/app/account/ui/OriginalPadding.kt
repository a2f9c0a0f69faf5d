package app.account.ui

import android.view.View

/** The view's top padding before the system insets are added (see setOriginalPaddingTop). */
var View.originalPaddingTop: Int
    @JvmName("originalPaddingTopOf") get() = getOriginalPaddingTop()
    @JvmName("setOriginalPaddingTopOf") set(value) = setOriginalPaddingTop(value)
