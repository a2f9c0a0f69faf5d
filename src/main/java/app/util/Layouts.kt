package app.util

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import com.sellerex.id.R

// The layout modes of the SDK window: a bottom sheet on phones held upright, a side panel in
// landscape and on tablets (R.bool.isSortOfATablet, set for sw600dp).

val Resources.isLandscape: Boolean
    get() = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

fun Resources.isTablet(): Boolean = getBoolean(R.bool.isSortOfATablet)

val Activity.isTablet: Boolean
    get() = resources.isTablet()

/** Whether the window is a side panel: in landscape or on a tablet. */
fun isSidePanel(resources: Resources): Boolean = resources.isLandscape || resources.isTablet()
