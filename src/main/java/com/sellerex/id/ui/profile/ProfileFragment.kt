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
import app.dialog.HeadLoggedInFragment
import app.dialog.HeadLoggedInLandscapeFragment
import app.friend.ConnectedGamesFragment
import app.friend.FriendsFragment
import app.dialog.FeatureCheck
import com.sellerex.id.R
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable

/**
 * The player's social profile: the friends and games tabs in a pager. In landscape the head's tab
 * bar drives the pager.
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

        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> =
            if (FeatureCheck.isLandscape(mainActivity)) HeadLoggedInLandscapeFragment::class.java else HeadLoggedInFragment::class.java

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
