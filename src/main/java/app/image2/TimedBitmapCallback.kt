package app.image2

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Passes a successful load to the owner. startTime must be taken just before the load starts.
 */
class TimedBitmapCallback: ((ImageView, Bitmap) -> Unit) {

    private val owner: BitmapCallback
    private val startTime: Long

    constructor(owner: BitmapCallback, startTime: Long) {
        this.owner = owner;
        this.startTime = startTime
    }

    override fun invoke(view: ImageView, bitmap: Bitmap) {
        // Loads that finish within 100 ms are treated as coming from storage (no fade-in)
        owner.invoke(bitmap, if (System.currentTimeMillis() - startTime < 100) AssetLocation.PERSISTENT_STORAGE else AssetLocation.EXTERNAL)
    }

}
