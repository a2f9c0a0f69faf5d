/*
 * Turns a failed image load into a null-bitmap call on its BitmapCallback, which then shows the
 * fallback image.
 */
package app.image2

import android.widget.ImageView

class FailureCallback: ((ImageView, Exception) -> Unit) {

    private val owner: BitmapCallback

    constructor(owner: BitmapCallback) {
        this.owner = owner;
    }

    override fun invoke(imageView: ImageView, exception: Exception) {
        owner.invoke(null, AssetLocation.CACHE)
    }

}
