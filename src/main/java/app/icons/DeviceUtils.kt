package app.icons

import android.app.Activity
import app.util.isSidePanel
import app.util.isTablet

/**
 * The layout mode of the SDK window. The names given after the activity are not used.
 */
object DeviceUtils {
    fun isTablet(activity: Activity, vararg names: String): Boolean = activity.resources.isTablet()

    /** Whether the window takes its side-panel layout from the resources (landscape or tablet). */
    fun usesResourceLayout(activity: Activity, vararg names: String): Boolean = isSidePanel(activity.resources)
}
