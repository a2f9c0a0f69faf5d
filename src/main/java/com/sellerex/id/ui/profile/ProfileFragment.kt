package com.sellerex.id.ui.profile

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.account.ui.SubPageAdapter
import app.account.ui.SubPageTabData
import app.dialog.HeadLoggedInLandscapeFragment
import app.friend.ConnectedGamesFragment
import app.friend.FriendsFragment
import com.sellerex.id.R
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable

/**
 * The player's social profile: the friends and games tabs in a pager, which the head's tab bar
 * drives.
 */
class ProfileFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.tab_pager)
        pager.adapter = SubPageAdapter(childFragmentManager, TABS) { }
        parentFragmentManager.fragments.filterIsInstance<HeadLoggedInLandscapeFragment>().firstOrNull()?.setupTabs(pager)
    }

    override fun onCleanup() {
    }

    class BackStackEntry() : BackStack.Entry(), KParcelable {
        override val fragmentClass = ProfileFragment::class.java

        /** The head that holds the player's settings, messages, avatar editor and tabs, above the body or beside it. */
        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> = HeadLoggedInLandscapeFragment::class.java

        /** Above the body, the head is as high as its rows. */
        override fun getHeadOffset(mainActivity: MainActivity, contentWidth: Int, sidebarWidth: Int, bodyWidth: Int): Int =
            mainActivity.resources.getDimensionPixelSize(R.dimen.own_head_height)

        override fun usesSlideAnimation() = false

        override fun computeWidth(mainActivity: MainActivity, width: Int, leftPadding: Int, rightPadding: Int): Int =
            (width - leftPadding - rightPadding) / 3 + leftPadding

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(parcel: Parcel) = BackStackEntry()
                override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
            }
        }
    }

    companion object {
        /** The tabs, in the order of the pager and of the head's tab buttons. */
        val TABS = listOf(
            SubPageTabData("account_friends_tab", FriendsFragment::class.java),
            SubPageTabData("account_games_tab", ConnectedGamesFragment::class.java),
        )
    }
}
