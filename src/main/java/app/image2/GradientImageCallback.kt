/*
 * Shows a loaded drawable only if this callback is still the one registered for the view in
 * lastImageViewSrcKeyCallbacks, so a stale load for a reused view is dropped. A bitmap is drawn
 * over a same-sized light-grey background and cropped to a circle. It fades in when it came from
 * EXTERNAL. Any other drawable clears the view.
 */
package app.image2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory as RoundedDrawableFactory
import java.lang.ref.WeakReference

internal class GradientImageCallback(private val viewRef: WeakReference<ImageView>, private val animate: Boolean) : Function2<Drawable, AssetLocation, Unit> {
    override fun invoke(drawable: Drawable, assetLocation: AssetLocation) {
        val view = viewRef.get()
        if (view != null && this === lastImageViewSrcKeyCallbacks[view]) {

            if (drawable is BitmapDrawable) {
                val bitmap = drawable.bitmap
                val res = view.resources

                // draw the image on top of an opaque colored background.
                val shadedMiniboardImage = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
                val c = Canvas(shadedMiniboardImage)
                val bgPaint = Paint()
                bgPaint.isDither = true
                // The start and end colours are equal, so the gradient fills one solid colour
                // behind any transparent pixels.
                bgPaint.shader = LinearGradient(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), 0xffe9e9e9.toInt(), 0xffe9e9e9.toInt(), Shader.TileMode.CLAMP)
                c.drawPaint(bgPaint)

                c.drawBitmap(bitmap, 0f, 0f, null)

                val rounded = RoundedDrawableFactory.create(res, shadedMiniboardImage)
                rounded.setCircular(true)
                view.setImageDrawable(rounded)

                // Fades from 0 back to the view's existing alpha over 300 ms. Loads from other
                // locations appear without the fade.
                if (animate && assetLocation == AssetLocation.EXTERNAL) {
                    val alpha = view.alpha
                    view.alpha = 0f
                    view.animate().alpha(alpha).setDuration(300).start()
                }
            } else {
                view.setImageDrawable(null)
            }
        }
    }
}
