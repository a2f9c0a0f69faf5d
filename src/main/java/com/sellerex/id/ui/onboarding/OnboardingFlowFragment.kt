/*
 * Runs the onboarding pager: intro, nickname and profile pages, plus an invite-friends page when
 * its back-stack entry asks for one. All setup comes from the nested BackStackEntry, read through
 * backStackEntry. onActivityCreated uses it to choose the starting page. On the last page,
 * showNextPage installs the entries it carries on the activity. The entry also builds the flow's
 * head fragment and parcels its four fields in a fixed order.
 */
package com.sellerex.id.ui.onboarding

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdProfile
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.util.KParcelable
import extensions.asResource
import extensions.mainActivity
import kotlinx.android.synthetic.main.fragment_flow.*

class OnboardingFlowFragment() : FlowFragment() {
    // Uses the profile's name as a resource when it is non-empty; otherwise it uses the shared
    // services' profile nickname.
    val nickname = profile?.name
        ?.takeIf { it.isNotEmpty() }
        ?.asResource
        ?: SupercellId.sharedServices.profileNickname

    // Built once, on first access through pageFactories. The list order fixes the page indices: 0
    // intro, 1 nickname, 2 profile, 3 invite. listOfNotNull drops the invite factory when there is
    // no entry or showInviteFriends is false.
    private val pages = lazy {
        listOfNotNull<() -> FlowPageFragment>(
            FirstPageFactory,
            SecondPageFactory,
            ThirdPageFactory,

            (backStackEntry as BackStackEntry?)?.takeIf { it.showInviteFriends }?.let { InviteFriendsPageFactory }
        ).toTypedArray()
    }

    override fun showNextPage() {
        // On the last page, for example index 3 of four pages or index 2 of three, the flow ends
        // instead of paging forward.
        if (flowPager.currentItem == pages.value.size - 1) {
            // Without an attached activity the call does nothing.
            val activity = mainActivity ?: return
            // When there is no entry, falls back to a single profile screen entry.
            val backStackEntries = (backStackEntry as BackStackEntry?)?.backStackEntries
                ?: listOf(ProfileFragment.BackStackEntry())
            activity.setEntries(*backStackEntries.toTypedArray())
        }
        else {
            super.showNextPage()
        }
    }

    // Null when there is no entry or when the entry was created without a profile.
    val profile: IdProfile? get() = (backStackEntry as BackStackEntry?)?.profile

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A profile with a non-empty name starts at index 2, skipping intro and nickname.
        // Otherwise, skipIntro starts at index 1, the nickname page. A null profile counts as
        // empty, and with neither condition the pager keeps its default page.
        if (!profile?.name.isNullOrEmpty()) {
            flowPager.currentItem = 2
        } else if ((backStackEntry as BackStackEntry?)?.skipIntro == true) {
            flowPager.currentItem = 1
        }
    }

    override val pageFactories: Array<() -> FlowPageFragment>
        get() = pages.value

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Carries the flow's setup: an optional profile, the entries to install when the flow ends,
    // and two page switches.
    data class BackStackEntry(
        val profile: IdProfile?,
        val backStackEntries: List<BackStack.Entry>,
        val skipIntro: Boolean,
        val showInviteFriends: Boolean) : com.sellerex.id.ui.FlowFragment.BackStackEntry(), KParcelable {
        /**
         * The add-friends key is passed only when showInviteFriends is set, the same switch that
         * adds the invite page.
         */
        override fun createHeadFragment(mainActivity: MainActivity): BaseFragment {
            return FlowFragment.FlowHeadFragment.newInstance("onboarding_top_area_nickname", "onboarding_top_area_avatar", if (showInviteFriends) "onboarding_top_area_add_friends" else null, false)
        }

        override val fragmentClass: Class<out BaseFragment> = OnboardingFlowFragment::class.java

        /**
         * The field order here must match createFromParcel: profile, entry list, skipIntro, then
         * showInviteFriends, with each boolean written as byte 1 or 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(profile, flags)
            dest.writeList(backStackEntries)
            dest.writeByte(if (skipIntro) 1 else 0)
            dest.writeByte(if (showInviteFriends) 1 else 0)
        }

        override fun usesSlideAnimation(): Boolean = false
        /**
         * Back is blocked for this entry in every case.
         */
        override fun blocksBack(mainActivity: MainActivity) = true

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(source: Parcel): BackStackEntry {
                val profile = source.readParcelable<IdProfile>(IdProfile::class.java.classLoader)
                val backStackEntries = mutableListOf<BackStack.Entry>()
                // Reads the list into a fresh mutable list through an unchecked cast, loading its
                // items with the entry class's loader.
                source.readList(backStackEntries as MutableList<Any?>, BackStack.Entry::class.java.classLoader)
                // Arguments are evaluated left to right, so the first byte becomes skipIntro and
                // the second showInviteFriends. Any nonzero byte reads as true.
                return BackStackEntry(profile, backStackEntries, source.readByte() != 0.toByte(), source.readByte() != 0.toByte())
            }

            override fun newArray(size: Int): Array<BackStackEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val firstPageIndex = 0
    }
}
