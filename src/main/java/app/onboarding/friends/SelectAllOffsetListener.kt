package app.onboarding.friends

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.originalPaddingTop
import com.sellerex.id.R

/**
     * Keeps the friends list's top padding in line with the bottom of the select all background.
     */
    internal class SelectAllOffsetListener(
        private val selectAllBackground: View,
        private val offset : Int,
        private val fragment: InviteFriendsFragment2,
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            val listView = fragment.view?.findViewById<RecyclerView>(R.id.friends_list) ?: return
            // The target top padding is the select-all background's bottom edge plus the fixed
            // offset.
            val top_ = selectAllBackground.bottom + offset
            // Skips posting when the padding already matches, which avoids a needless relayout.
            // Posting moves the change outside the current layout pass.
            if (top_ != listView.originalPaddingTop) {
                // preserve scroll position when resetting top padding
                listView.post(ScrollPositionRestorer(listView, top_))
            }
        }

    }
