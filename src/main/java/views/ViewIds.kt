package views

import androidx.appcompat.widget.h_2

/**
 * Registers the view id to stay visible across transitions, for the fragment class being
 * initialised (see h_2.j).
 */
fun registerViewId(id: Int) = h_2.registerViewId(id)
