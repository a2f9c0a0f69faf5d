package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard from the activity's focused view. */
fun hideKeyboard(activity: Activity) {
    val view = activity.currentFocus ?: activity.window.decorView
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/** Opens the URL in the app that handles it; without one, nothing happens. */
fun openUrl(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
    }
}

fun isTablet(resources: Resources): Boolean = resources.configuration.smallestScreenWidthDp >= 600

fun isRtl(resources: Resources): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

/** A small screen: the SDK's compact layouts are for them. */
fun isCompactScreen(resources: Resources): Boolean = resources.configuration.smallestScreenWidthDp < 360

/** Whether the SDK shows its panel at the side (tablets and landscape) rather than from the bottom. */
fun useSidePanel(resources: Resources): Boolean =
    isTablet(resources) || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

fun isFullscreen(activity: Activity): Boolean =
    activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
