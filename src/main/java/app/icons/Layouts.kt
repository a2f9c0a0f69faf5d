package app.icons

import android.content.res.Configuration
import android.content.res.Resources

/** A window held sideways, where the panel takes its width from the root layout's insets. */
fun Resources.useRootWindowInsetsCompat(): Boolean =
    configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
