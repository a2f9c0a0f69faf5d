/*
 * Turns an image-load callback into a coroutine result: it completes deferred with the bitmap of a
 * BitmapDrawable, or fails it with a Resources.NotFoundException naming the asset.
 */
package app.icons

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.image2.AssetLocation
import kotlinx.coroutines.CompletableDeferred

class DrawableLoadCallback(
  val deferred: CompletableDeferred<Bitmap>,
  val name: String
): (Drawable, AssetLocation) -> Unit {
  override fun invoke(drawable: Drawable, assetLoc: AssetLocation) {
    // Any drawable that is not a BitmapDrawable counts as not found.
    val bitmap: Bitmap? = (drawable as? BitmapDrawable)?.bitmap
    if (bitmap != null)
      deferred.complete(bitmap)
    else
    deferred.completeExceptionally(Resources.NotFoundException("$name not found"))
  }
}
