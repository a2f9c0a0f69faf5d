package app.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/**
 * headerState keeps the adapter position of the header shown in textView, so the text is only set
 * when that header changes.
 */
class StickyHeaderScrollListener(val textView: TextView, val stickyAdapter: StickyHeaderList.StickyHeaderAdapter, val headerState: Ref.IntRef) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Find first visible item
        val firstVisibleItem = recyclerView.getChildAt(0)
        if (firstVisibleItem == null) {
            // List is empty
            textView.setVisibility(View.INVISIBLE)
            return
        }
        val firstVisibleItemPos = recyclerView.getChildAdapterPosition(firstVisibleItem)
        if (firstVisibleItemPos == RecyclerView.NO_POSITION) {
            textView.setVisibility(View.INVISIBLE)
            return
        }
        // Find first previous header
        var firstHeaderPos = -1
        // Scans back from the first visible item, so each scroll costs as many steps as there are
        // rows after the nearest header above.
        for (pos in firstVisibleItemPos downTo 0) {
            // View type 0 marks header rows; the same test is used when looking for the next
            // header below.
            if (stickyAdapter.getItemViewType(pos) == 0) {
                // Found
                firstHeaderPos = pos
                break
            }
        }
        if (firstHeaderPos < 0) {
            // No sticky headers
            textView.setVisibility(View.INVISIBLE)
            return
        }
        if (firstHeaderPos != headerState.element) {
            // Update displayed text
            headerState.element = firstHeaderPos
            // A header that is not a TitleHeaderItem sets the text to null.
            textView.setText((stickyAdapter.getItem(firstHeaderPos) as? StickyHeaderList.HeaderItem.TitleHeaderItem)?.title)
        }
        // topY is the bottom edge of the floating header; a list header crossing this line pushes
        // it up.
        val topY = textView.getBottom()
        val headerHeight = textView.getHeight()

        // Find next header pushing us up
        var nextHeaderTop = 0f
        for (i in 0 until recyclerView.getChildCount()) {
            val view = recyclerView.getChildAt(i)
            val pos = recyclerView.getChildAdapterPosition(view)
            if (stickyAdapter.getItemViewType(pos) == 0) {
                var bottom = view.bottom
                if (view.top > 0) {
                    // Boundary is with the view, not with the actual header (it will be
                    // scrolled off-screen), so let's move it down
                    bottom += headerHeight - view.height
                }
                // Matches only the header row that straddles the floating header's bottom edge.
                if (bottom > topY && view.top <= topY) {
                    if (pos == firstHeaderPos) {
                        // Hide the very first header, we already see it
                        textView.setVisibility(View.INVISIBLE)
                        return
                    }
                    // Yes, we found the next header
                    nextHeaderTop = (view.top - headerHeight).toFloat()
                    break
                }
            }
        }

        textView.setVisibility(View.VISIBLE)
        // With no overlapping header, nextHeaderTop stays 0 and the header rests in place.
        textView.setTranslationY(nextHeaderTop)
    }
}
