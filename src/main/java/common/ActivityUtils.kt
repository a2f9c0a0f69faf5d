package common

import android.app.Activity

/**
 * Helpers for the SDK's screens.
 */
object ActivityUtils {
    fun dp(value: Int): Float = app.util.dp(value)

    fun hideKeyboard(activity: Activity) = app.util.hideKeyboard(activity)
}
