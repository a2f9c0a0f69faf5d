/*
 * On each scroll of the friends list, it recomputes sticky header placement by passing the list's
 * estimated scroll offset and the scroll delta dy to applyStickyHeaderScroll.
 */
package app.onboarding.friends

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.estimateScrollY

internal class StickyHeaderScrollListener(
    private val stickyHeader: View,
    private val selectAllBackground: View,
    private val endInsetGuide: FrameLayout,
    private val controller: RoundedRectBackground,
    private val fragment: InviteFriendsFragment2,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        InviteFriendsFragment2.applyStickyHeaderScroll(fragment, stickyHeader, selectAllBackground, endInsetGuide,  controller, recyclerView.estimateScrollY(0), dy)
    }
}
