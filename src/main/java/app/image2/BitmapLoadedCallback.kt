/*
 * Passes a loaded bitmap to the ImageViewCallback. A load finishing under 100 ms after startTime
 * counts as PERSISTENT_STORAGE (40 ms, for example); anything slower counts as EXTERNAL.
 */
package app.image2

import android.graphics.Bitmap
import android.widget.ImageView

internal class BitmapLoadedCallback(private val cache: ImageViewCallback, private val startTime: Long) : Function2<ImageView, Bitmap, Unit> {
    override fun invoke(view: ImageView, bitmap: Bitmap) {
        val endTime = System.currentTimeMillis()

        cache(bitmap, if (endTime - startTime < 100) AssetLocation.PERSISTENT_STORAGE else AssetLocation.EXTERNAL)
    }
}
