package app.account.ui

import androidx.recyclerview.widget.RecyclerView

/** How far the list is scrolled, estimated from its first row (see estimatedScrollY). */
fun RecyclerView.estimateScrollY(scrollAmount: Int): Int = estimatedScrollY(scrollAmount)
