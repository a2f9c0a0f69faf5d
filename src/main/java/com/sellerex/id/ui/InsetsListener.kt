/*
 * When stored bounds exist and the new left or right inset differs, the main activity recomputes
 * its panel margins and head size. The insets are then stored, so the first call only stores them.
 */
package com.sellerex.id.ui

import android.graphics.Rect
import com.sellerex.id.view.RootFrameLayout

class InsetsListener(val holder: ActivityHolder) : RootFrameLayout.OnInsetsChangedListener {

    override fun onInsetsChanged(systemWindowInsets: Rect) {
        holder.mainActivity.apply {
            bounds?.run {
                if (systemWindowInsets.left != left || systemWindowInsets.right != right) {
                    updatePanelMargins()
                    holder.mainActivity.updateHeadSize()
                }
            }
            bounds = systemWindowInsets
        }
    }

}
