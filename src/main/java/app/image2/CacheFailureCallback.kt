/*
 * On load failure, reports a null value from CACHE, ignoring the view and exception.
 */
package app.image2

import android.widget.ImageView

internal class CacheFailureCallback(private val cache: ImageViewCallback) : Function2<ImageView, Exception, Unit> {
    override fun invoke(view: ImageView, _e: Exception) {
        cache(null, AssetLocation.CACHE)
    }
}
