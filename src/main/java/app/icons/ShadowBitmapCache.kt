/*
 * Declares shadow parameter types and a shared insertion-ordered map from ShadowDetails to
 * bitmaps, keyed by data-class equality.
 */
package app.icons

import android.graphics.Bitmap

object ShadowBitmapCache {
  data class ShadowDetails(
    val color: Int,
    val radius: Float,
    val cornerRadius: Float,
    val shape: ShadowPosition?
  )

  enum class ShadowPosition {
    TOP,
    MIDDLE,
    BOTTOM,
    FULL
  }

  val shadowCache = LinkedHashMap<ShadowDetails, Bitmap>()

}
