package app.settings

import android.view.View

// The rounded, pressable background of a list row (see setupListItemBackground), in the forms the
// lists call: the first and last rows of a group round their corners and keep the given margins.

fun View.applyContainerBackground(roundTop: Boolean, roundBottom: Boolean, topMargin: Int, bottomMargin: Int) =
    setupListItemBackground(this, roundTop, roundBottom, topMargin, bottomMargin)

@JvmName("applyContainerBackgroundOf")
fun applyContainerBackground(view: View?, roundTop: Boolean, roundBottom: Boolean, topMargin: Int, margin: Int) =
    setupListItemBackground(view, roundTop, roundBottom, topMargin, margin)
