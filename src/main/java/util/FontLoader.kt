package util

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

/** The colour resources of the app, in the theme given (or none). */
object FontLoader {
    fun load(context: android.content.Context, font: Int): android.graphics.Typeface? = ResourcesCompat.getFont(context, font)

    fun getColor(resources: Resources, id: Int, theme: Resources.Theme?): Int = ResourcesCompat.getColor(resources, id, theme)
}
