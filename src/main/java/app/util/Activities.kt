package app.util

import android.app.Activity

// The activity helpers of Screens.kt as extensions, as this package's importers call them.

fun Activity.hideKeyboard() = hideKeyboard(this)

fun Activity.openUrl(url: String) = openUrl(this, url)
