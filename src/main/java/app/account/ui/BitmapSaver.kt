/*
 * Wraps a decoded bitmap in a circular rounded drawable and passes it, with the stored size, to
 * the saver callback.
 */
package app.account.ui

import androidx.core.graphics.drawable.RoundedBitmapDrawable as RoundedDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory as RoundedDrawableFactory
import android.content.res.Resources
import android.graphics.Bitmap

class BitmapSaver(private val size: Int, private val resources: Resources, private val saver: (Int, RoundedDrawable) -> Unit, private val fallback: (Int, Any?) -> Unit) : (ImageRequest, Bitmap) -> Unit {
    override fun invoke(catalog: ImageRequest, bitmap: Bitmap) {
        // The factory uses the given resources to set the drawable's target density.
        val drawable = RoundedDrawableFactory.create(resources, bitmap)
        // Circular mode uses half the bitmap's smaller side as the corner radius, so a square
        // bitmap draws as a circle.
        drawable.setCircular(true)
        saver(size, drawable)
    }
}
