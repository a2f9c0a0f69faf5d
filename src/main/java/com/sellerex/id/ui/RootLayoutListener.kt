package com.sellerex.id.ui

import android.graphics.Rect
import com.sellerex.id.view.RootFrameLayout

/** In the side panel layout, the panel and head follow each layout of the window. */
class RootLayoutListener(private val activity: MainActivity) : RootFrameLayout.LayoutListener {
    override fun update(state: Rect) {
        activity.updatePanelMargins()
        activity.updateHeadSize()
    }
}
