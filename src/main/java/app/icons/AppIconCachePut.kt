/*
 * Callback that stores a delivered bitmap in cache.appIcons under key, then calls showNextIcon.
 */
package app.icons

import android.graphics.Bitmap

class AppIconCachePut(val cache: ShadowDrawable, val key: String): (Bitmap) -> Unit {
  override fun invoke(icon: Bitmap) {
    cache.appIcons[key] = icon
    cache.showNextIcon()
  }
}
