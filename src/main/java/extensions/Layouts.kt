/*
 * Short names for the landscape and tablet checks on Resources.
 */
package extensions

import app.util.isTablet as tabletResources
import app.util.isLandscape as landscape
import android.content.res.Resources

fun isLandscape(resources: Resources): Boolean = resources.landscape

fun Resources.isTablet(): Boolean = tabletResources()
