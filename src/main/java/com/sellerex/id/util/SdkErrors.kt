package com.sellerex.id.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Raised when notifications stop being allowed while one waits to be shown. */
class NotificationsNoMoreAllowedError : Exception("notifications_not_allowed")

/** Arabic text is set in the system's font, which has its letters. */
class ArabicSpan : MetricAffectingSpan() {
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = Typeface.DEFAULT
    }

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = Typeface.DEFAULT
    }
}
