package app.layout

import android.text.Layout

/** True when a line other than the last breaks without a trailing space, inside a word. */
fun Layout.lastLineEndsWithSpace(): Boolean = LayoutUtils.hasLineWithoutTrailingSpace(this)
