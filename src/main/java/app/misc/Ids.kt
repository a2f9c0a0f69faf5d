package app.misc

import androidx.appcompat.widget.h_2

/**
 * Registers the view id to stay visible across transitions, for the fragment class being
 * initialised (see h_2.j).
 */
fun Int.ignore() = h_2.registerViewId(this)
