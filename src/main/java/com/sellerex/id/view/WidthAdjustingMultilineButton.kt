/*
 * A button that shrinks its text in 1 dp steps when the text wraps, then narrows itself to the
 * widest line. originalTextSize records the first size applied, and setText restores that size so
 * each new text starts shrinking from it again. onMeasure shrinks the text under any width mode
 * except UNSPECIFIED, and narrows the button only under AT_MOST.
 */
package com.sellerex.id.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.R.attr
import androidx.appcompat.widget.AppCompatButton
import app.layout.LayoutUtils
import utils.ActivityUtils

@SuppressLint("AppCompatCustomView")
class WidthAdjustingMultilineButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {
    private var originalTextSize: Float? = null

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        originalTextSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // Only the first size is kept; later calls, including the shrinking steps in onMeasure,
        // leave it unchanged.
        if (originalTextSize == null)
            originalTextSize = textSize
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)

        // Mode 0 is MeasureSpec.UNSPECIFIED, where there is no width limit to fit.
        if (widthMode != 0 && lineCount > 1) {
            // Reduce text size until there's no line ending by space
            var textSize = getTextSize()
            if (originalTextSize == null)
                originalTextSize = textSize
            val minTextSize = ActivityUtils.dpToPx(10)
            val decreaseBy = ActivityUtils.dpToPx(1)

            // Each pass drops the text size by 1 dp and measures again. It stops at 10 dp, when
            // the text fits on one line, or when LayoutUtils.hasLineWithoutTrailingSpace returns
            // false, so 16 dp text goes down to 10 dp at most.
            while (textSize > minTextSize && lineCount > 1) {
                val currentLayout = layout
                if (currentLayout == null || !LayoutUtils.hasLineWithoutTrailingSpace(currentLayout))
                    break
                textSize -= decreaseBy
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }

        if (widthMode == View.MeasureSpec.AT_MOST && lineCount > 1) {
            // Measure layout again with AT_MOST measure spec to get properly the minimum required width
            layout?.let {
                val textWidth = Math.ceil(LayoutUtils.maxLineWidth(it).toDouble()).toFloat()
                val widthWithPadding = textWidth.toInt() + compoundPaddingLeft
                // For example, a widest line of 120.3 px rounds up to 121, and adding paddings of
                // 16 and 16 gives an AT_MOST limit of 153 px.
                val atMostWidthSpec = View.MeasureSpec.makeMeasureSpec(widthWithPadding + compoundPaddingRight, View.MeasureSpec.AT_MOST)
                super.onMeasure(atMostWidthSpec, heightMeasureSpec)
            }
        }
    }
}
