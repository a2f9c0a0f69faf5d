/*
 * Shows a one-tab pager whose only page is MessagesFriendsFragment, and describes how this screen
 * sits in the back stack. onViewCreated connects a SubPageAdapter to the pager and the tab strip.
 * Each time the adapter reports a page view, the fragment moves its recyclerView reference and
 * scroll listeners to the first RecyclerView among that view's children. The nested BackStackEntry
 * picks head and navigation fragments from the orientation check and the isSmallScreen resource.
 * It also sizes the panel, taking offset and sidebar width from HeadLoggedInLandscapeFragment's
 * calculators.
 */
package com.sellerex.id.ui.messages

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import app.dialog.FeatureCheck
import app.dialog.HeadLoggedInFragment
import app.dialog.HeadLoggedInLandscapeFragment
import app.dialog.HeadLoggedInNarrowFragment
import app.dialog.NavigationBackFragment
import dialog.NavigationCloseModalFragment
import app.util.dpToPx
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_body_tabs.*
import app.social.MessagesFriendsFragment
import app.account.ui.SubPageAdapter
import app.account.ui.SubPageTab

class MessagesFragment : BaseFragment() {
    /**
     * Reassigned by the adapter callback in onViewCreated. It is null until a page is reported,
     * and null again if the reported page has no RecyclerView child.
     */
    override var recyclerView: RecyclerView? = null

    /**
     * Reads the synthetic toolbar_wrapper view, so it is null until the fragment_body_tabs layout
     * has been inflated.
     */
    override val animatedView: View? get() = toolbar_wrapper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_body_tabs, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When a landscape head is in the head container, selects tab -2 on it. With any other head,
     * or none, the safe-call chain does nothing.
     */
    override fun onStart() {
        super.onStart()
        (fragmentManager?.fragments?.filter { it.id == R.id.head }?.filterIsInstance<HeadLoggedInLandscapeFragment>()?.firstOrNull())?.selectTab(-2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter holds only the headingKey tab. Its lambda receives the page's view and swaps
        // the list the base class tracks.
        val adapter = SubPageAdapter(childFragmentManager, listOf(headingKey)) {
            // Detaches listeners from the previous list first, so it stops reporting scrolls once
            // another page view is current.
            recyclerView?.clearOnScrollListeners()

            // The page's list is the first RecyclerView among the page view's direct children
            recyclerView = (it as? ViewGroup)?.let { group ->
                (0 until group.childCount).mapNotNull { index -> group.getChildAt(index) }
            }?.firstOrNull { child -> child is RecyclerView } as? RecyclerView
            // Runs after the reassignment, so the listeners go on the newly found list, if any.
            attachScrollListeners()
        }
        tab_pager?.adapter = adapter

        toolbar_tabs?.run {
            // The title lookup is set before linking the pager, so the tabs can resolve their
            // titles through the adapter's keys.
            getTitleKey = adapter::getTabTitle
            setupWithViewPager(tab_pager, false)
        }
    }

    /**
     * Every choice below depends only on the activity's landscape check and the isSmallScreen
     * resource.
     */
    class BackStackEntry() : com.sellerex.id.ui.BackStack.Entry() {
        /**
         * Landscape always gets the landscape head. Otherwise the isSmallScreen flag picks the
         * narrow head over the regular logged-in head.
         */
        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> =
            if (FeatureCheck.isLandscape(mainActivity, "mainActivity", "mainActivity.resources")) {
                HeadLoggedInLandscapeFragment::class.java
            }
            else {
                if (mainActivity.resources.getBoolean(R.bool.isSmallScreen)) {
                    HeadLoggedInNarrowFragment::class.java
                } else {
                    HeadLoggedInFragment::class.java
                }
            }
        override fun isOverlay(): Boolean = true
        override val fragmentClass: Class<out BaseFragment> = MessagesFragment::class.java
        /**
         * Landscape uses the close-modal navigation fragment; every other case uses the back
         * navigation fragment.
         */
        override fun getNavigationClass(mainActivity: MainActivity) = if (FeatureCheck.isLandscape(mainActivity, "mainActivity", "mainActivity.resources"))
            NavigationCloseModalFragment::class.java
        else
            NavigationBackFragment::class.java
        override fun usesSlideAnimation(): Boolean = true

        /**
         * Leaving is refused in landscape and allowed in any other orientation.
         */
        override fun canLeave(mainActivity: MainActivity) = !FeatureCheck.isLandscape(mainActivity, "mainActivity", "mainActivity.resources")

        override fun computeWidth(mainActivity: MainActivity, headCenter: Int, headWidth: Int, width: Int): Int {
            // Ignores headCenter and width. Returns a fixed margin of 64 dp on small screens, or
            // 150 dp otherwise, rounded to pixels, plus headWidth. If 64.dpToPx gives 128, a
            // headWidth of 300 yields 428.
            return (if (mainActivity.resources.getBoolean(R.bool.isSmallScreen)) 64.dpToPx.roundToInt() else 150.dpToPx.roundToInt()) + headWidth
        }

        /**
         * Offset and sidebar width come from the landscape head's calculators, called with the
         * same three arguments.
         */
        override fun getHeadOffset(
            mainActivity: MainActivity,
            headCenter: Int,
            headWidth: Int,
            width: Int
        ) = HeadLoggedInLandscapeFragment.calculateTabOffset(headCenter, headWidth, width)


        override fun getSidebarWidth(
            mainActivity: MainActivity,
            headCenter: Int,
            headWidth: Int,
            width: Int
        ) = HeadLoggedInLandscapeFragment.calculateTabWidth(headCenter, headWidth, width)

        /**
         * The entry has no fields, so unparcelling builds a fresh instance and writeToParcel
         * writes nothing.
         */
        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel): BackStackEntry {
                return BackStackEntry()
            }

            override fun newArray(size: Int): Array<BackStackEntry?> {
                return arrayOfNulls(size)
            }
        }


        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {}
    }

    companion object {
        /**
         * The single tab: key account_messages_heading, showing MessagesFriendsFragment.
         */
        private val headingKey = SubPageTab("account_messages_heading", MessagesFriendsFragment::class.java)
    }
}
