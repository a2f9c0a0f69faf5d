package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.layout.lastLineEndsWithSpace
import app.layout.maxLineWidth
import app.util.dp
import kotlin.math.ceil

/**
 * TextView that, when its text wraps into multiple lines, shrinks the text size while the text exceeds its maximum lines
 * or its last line ends with a space, and narrows its width to the widest line.
 */
class WidthAdjustingMultilineTextView : AppCompatTextView {
    /**
     * Null until the first setText call, which records the size the text starts with.
     */
    private var originalSize: Float? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The method takes care of 3 things:
     * - Shrink the text size of the TextView (down to 10 dp) while the text needs more than the maximum lines or its last line ends with a space;
     * - Reset the text size to the original one first, so that a size shrunk for another width is not kept;
     * - With an AT_MOST width, shrink the width of the TextView to its widest line.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Local copy so the nullable property can be smart-cast below.
        val originalSize = originalSize
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        if (originalSize != null && textSize != originalSize) {
            // restore the original text size, so that the text is shrunk below only as far as this width needs
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSize)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        // Shrinking only makes sense when the width is bounded and the text already wraps.
        if (widthMode != MeasureSpec.UNSPECIFIED && lineCount > 1) {
            // the width is limited and the text has more lines than one - shrink the text step by step
            var newSize = textSize
            val minSize = 10.dp
            // Takes off one pixel per pass and stops at 10 dp even if the text still overflows.
            while (newSize > minSize && (lineCount > maxLines || layout?.lastLineEndsWithSpace() == true)) {
                newSize--
                setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
                // Measuring again refreshes lineCount and layout for the next loop check.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }

        }

        if (widthMode == MeasureSpec.AT_MOST && lineCount > 1) {
            // limit the width to the widest line plus the compound paddings
            val layout = layout
            if (layout != null) {
                // Rounds up so a fractional line width is not cut short, e.g. 120.3 px becomes 121
                // px, which keeps the line from wrapping again.
                val maxLineWidth = ceil(layout.maxLineWidth()).toInt()
                val newWidth = maxLineWidth + compoundPaddingLeft + compoundPaddingRight
                super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST), heightMeasureSpec)
            }
        }
    }

    /**
     * Remember the original text size in order to set the new text correctly when it differs.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // The first call captures the size from XML or style, before any shrinking.
        if (originalSize == null) {
            originalSize = textSize
        }
        val originalSize = originalSize
        // New text is measured from the original size, not from a size shrunk for earlier text.
        if (originalSize != null && textSize != originalSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSize)
        }
        super.setText(text, type)
    }

}
