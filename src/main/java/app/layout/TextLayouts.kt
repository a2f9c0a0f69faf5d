package app.layout

import android.text.Layout

/** The width of the layout's widest line. */
fun Layout.maxLineWidth(): Float = (0 until lineCount).maxOfOrNull { getLineWidth(it) } ?: 0f
