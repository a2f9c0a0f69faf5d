/*
 * Posted work that re-applies sticky header placement at the list's current estimated scroll
 * offset. It uses the controller held by the listener that posted it.
 */
package app.onboarding.friends

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.estimateScrollY
import com.sellerex.id.R

internal class StickyHeaderLayoutRunnable(
    private val fragment: InviteFriendsFragment2,
    private val stickyHeader: View,
    private val friendsHeader: View,
    private val endInsetGuide: FrameLayout?,
    private val listener: StickyHeaderInsetsListener,
    systemWindowInsets: Rect
) : Runnable {
    override fun run() {
        val controller = listener.controller
        // Needs the fragment to still have a view containing friends_list when the post runs;
        // requireView throws otherwise.
        val friendsList = fragment.requireView().findViewById<RecyclerView>(R.id.friends_list)!!
        // The delta is 0 because an inset change, not a scroll, triggered this pass.
        InviteFriendsFragment2.applyStickyHeaderScroll(
            fragment,
            stickyHeader,
            friendsHeader,
            endInsetGuide,
            controller,
            friendsList.estimateScrollY(0),
            0
        )
    }
}
