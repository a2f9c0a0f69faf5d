package util

import app.util.isTablet as tabletResources
import android.app.Activity
import android.content.res.Resources
import app.util.isSidePanel

val Resources.isTablet: Boolean
    get() = tabletResources()

/** Whether the SDK window is a side panel (landscape or tablet). */
val Resources.isWideScreen: Boolean
    get() = isSidePanel(this)

/** Whether the SDK window is the side panel of a phone in landscape, whose head shows the main tabs. */
val Resources.supportsMainActivityFlow: Boolean
    get() = isSidePanel(this) && !isTablet

val Activity.isTabletMode: Boolean
    get() = resources.isTablet

/** The window hides the status bar, so popups over it must too (see app.util.isFullscreen). */
fun Activity.hasKitKatTranslucentUi(): Boolean = app.util.isFullscreen(this)
