package app.account.ui

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth scroller that moves the target view to the center of the box.
 */
class CenterSmoothScroller constructor(context: Context) : LinearSmoothScroller(context) {
  override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
    // Box center minus view center: box 0..1000 and view 100..300 give 300.
    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
  }

  override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
    // Ten milliseconds per inch of scroll.
    return 10F / displayMetrics.densityDpi
  }
}
