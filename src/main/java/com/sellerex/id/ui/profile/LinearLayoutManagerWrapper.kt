package com.sellerex.id.ui.profile

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The lists' layout manager: a vertical list whose changes (applied from computed diffs) are not
 * animated ahead of time.
 */
class LinearLayoutManagerWrapper(context: Context?) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
