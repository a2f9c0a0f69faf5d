/*
 * Starts an image load through LocalAssetManager and returns a Deferred that DrawableLoadCallback
 * later completes with the bitmap or a NotFoundException.
 */
package app.icons

import android.graphics.Bitmap
import app.image2.LocalAssetManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

fun loadBitmap(localAssets: LocalAssetManager, name: String): Deferred<Bitmap> {
	val deferred: CompletableDeferred<Bitmap> = CompletableDeferred<Bitmap>()
	localAssets.loadImage(name, DrawableLoadCallback(deferred, name));
	return deferred
}
