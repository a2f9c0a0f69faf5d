package navigation

import android.app.Activity
import app.util.isSidePanel

/** Whether the SDK window is a side panel (landscape or tablet). The names are not used. */
fun isTabletLayout(activity: Activity, vararg names: String): Boolean = isSidePanel(activity.resources)
