package util

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

/** The colour resources of the app, in the theme given (or none). */
object FontLoader {
    fun getColor(resources: Resources, id: Int, theme: Resources.Theme?): Int = ResourcesCompat.getColor(resources, id, theme)
}
