/*
 * Span that applies one typeface when drawing and measuring, and fakes any bold or italic the
 * paint's previous typeface had but the new one lacks.
 */
package app.account.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan constructor(private val typeface: Typeface) : MetricAffectingSpan() {
  override fun updateDrawState(drawState: TextPaint) {
    applyTypeface(drawState)
  }

  override fun updateMeasureState(paint: TextPaint) {
    applyTypeface(paint)
  }

  fun applyTypeface(paint: Paint) {
    val oldTypeface = paint.typeface
    val oldStyle = oldTypeface?.style ?: 0
    // Example: old style BOLD_ITALIC and new style ITALIC leave only BOLD, so bold is faked and no
    // skew is added.
    val skipStyle = oldStyle and typeface.style.inv()
    if (skipStyle and Typeface.BOLD != 0) {
      paint.isFakeBoldText = true
    }
    if (skipStyle and Typeface.ITALIC != 0) {
      paint.textSkewX = -0.25f
    }
    paint.typeface = typeface
  }
}
