package app.settings

import android.content.res.Configuration
import android.content.res.Resources
import app.util.isTablet

/** A phone held sideways: the layouts that put the head beside the list. */
fun Resources.isLandscapePhone(): Boolean =
    configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet()
