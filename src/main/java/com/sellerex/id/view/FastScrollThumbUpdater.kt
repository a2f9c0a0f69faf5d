package com.sellerex.id.view

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.dp
import app.util.pxI
import com.sellerex.id.R
import kotlin.math.max
import kotlin.math.min

/**
 * Updates the size of fast scroller's thumb according to how large is the view that it controls.
 */
class FastScrollThumbUpdater(
        private val recyclerView: RecyclerView,
        private val fastScroll: FastScroll
) : Runnable {

    override fun run() {
        // size the thumb in proportion to the visible part of the recyclerview, at least 30 dp
        val offsetRange = recyclerView.computeVerticalScrollRange()
        val visibleRange = recyclerView.height
        if (visibleRange == 0) return

        // Visible fraction squared, e.g. height 1000 and range 4000 give 250; a zero range counts
        // as fully visible.
        val shown = if (offsetRange == 0) visibleRange else min(visibleRange, (visibleRange * visibleRange / offsetRange))
        // e.g. a 800 px scroller with 250 of 1000 shown gives a 200 px thumb.
        val thumbHeight = max((fastScroll.height * shown / visibleRange), 30.dp.pxI)

        val originalThumb = fastScroll.findViewById<ImageView>(R.id.fastscroll_thumb)
        val thumb = fastScroll.findViewById<ImageView>(R.id.fastscroll_thumb)
        val layout = thumb.layoutParams
        layout.height = thumbHeight
        // Assigning layoutParams again makes the view apply the new height.
        originalThumb.layoutParams = layout
    }

}
