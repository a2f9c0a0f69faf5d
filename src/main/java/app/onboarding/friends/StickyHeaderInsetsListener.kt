/*
 * Watches system window insets for the invite-friends screen. When the left or right inset differs
 * from the last one seen, it posts a StickyHeaderLayoutRunnable to re-apply the sticky header
 * layout. The runnable reads controller back from this listener.
 */
package app.onboarding.friends

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import app.account.ui.RootAttachListener
import com.sellerex.id.R
import java.lang.ref.WeakReference

internal class StickyHeaderInsetsListener(
    private val fragmentRef: WeakReference<InviteFriendsFragment2>,
    val controller: RoundedRectBackground,
) : RootAttachListener() {
    private var lastInsets: Rect? = null

    override fun applyInsets(systemWindowInsets: Rect) {
        val fragment = fragmentRef.get() ?: return
        val previousInsets = lastInsets

        // The first call always relayouts. For example, left changing from 0 to 48 triggers a
        // relayout, while a top-only change does not.
        if(previousInsets == null || previousInsets.left != systemWindowInsets.left || previousInsets.right != systemWindowInsets.right) {
            val stickyHeader =
                fragment.view?.findViewById<View>(R.id.sticky_header_container) ?: return
            val friendsHeader = fragment.view?.findViewById<View>(R.id.friends_header_container) ?: return
            val endInsetGuide = fragment.view?.findViewById<FrameLayout>(R.id.end_system_inset_guide)

            stickyHeader.post(
                StickyHeaderLayoutRunnable(fragment, stickyHeader, friendsHeader, endInsetGuide, this, systemWindowInsets)
            )
        }

        // This line is skipped when the fragment or a header view is missing, so the next insets
        // call tries again.
        lastInsets = systemWindowInsets
    }
}
