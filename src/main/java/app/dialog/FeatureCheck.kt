package app.dialog

import app.util.isTablet as tabletResources
import android.app.Activity
import android.content.res.Resources
import app.util.isSidePanel

/**
 * Whether the SDK window shows its side-panel variant (landscape or tablet) of the heads and
 * navigation bars. The names given after the activity are not used.
 */
object FeatureCheck {
    fun isSidebarLayout(activity: Activity, vararg names: String): Boolean = isSidePanel(activity.resources)

    fun isLandscape(activity: Activity, vararg names: String): Boolean = isSidePanel(activity.resources)

    fun isSupported(activity: Activity, vararg names: String): Boolean = isSidePanel(activity.resources)

    fun isAvailable(activity: Activity, vararg names: String): Boolean = isSidePanel(activity.resources)

    fun isFeatureEnabled(activity: Activity, vararg names: String): Boolean = isSidePanel(activity.resources)

    fun check(activity: Activity): Boolean = isSidePanel(activity.resources)
}

/** Whether the screen is a tablet's. */
val Resources.isTablet: Boolean
    get() = tabletResources()
