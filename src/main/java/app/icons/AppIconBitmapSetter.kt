/*
 * Callback that stores a delivered bitmap as cache.appIconShadow, then calls showNextIcon.
 */
package app.icons

import android.graphics.Bitmap

class AppIconBitmapSetter(val cache: ShadowDrawable): (Bitmap) -> Unit {
  override fun invoke(icon: Bitmap) {
    cache.appIconShadow = icon
    cache.showNextIcon()
  }
}
