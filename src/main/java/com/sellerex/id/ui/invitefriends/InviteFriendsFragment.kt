/*
 * Runs the invite-friends screen: the user's QR code, an in-game friends entry with a count badge,
 * and buttons to scan a code, share an invite link or show code info. Three store observers are
 * subscribed in onAttach and removed in onDetach. Each one refreshes the badge, and the profile
 * observer also loads the QR image. onViewCreated wires the buttons and runs two observers once
 * with current store values. The nested BackStackEntry tells MainActivity which head, navigation
 * and body fragments to show and how to size them.
 */
package com.sellerex.id.ui.invitefriends

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import app.account.ui.Either
import app.account.ui.ImageSourceRepo
import app.account.ui.setTitleKey
import app.account.ui.successUiWith
import app.dialog.AnimatedFragment
import app.dialog.BaseLandscapeBackButtonFragment
import app.dialog.FeatureCheck
import app.dialog.HeadLoggedInFragment
import app.dialog.HeadLoggedInLandscapeFragment
import app.dialog.HeadLoggedInNarrowFragment
import app.dialog.NavigationBackFragment
import app.identity.ClientState
import app.identity.Friends
import app.navigation.FragmentTransactions
import donation.ProfileState
import app.qrcode.QrCodeImageCallback
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.invitefriends.friends.IngameFriendsFragment
import com.sellerex.id.ui.scancode.ScanCodeFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.SubPageTabLayout
import java.lang.ref.WeakReference

class InviteFriendsFragment : BaseFragment() {

    companion object {
        // Shows the in-game friends count badge, hidden when there are none.
        @JvmStatic
        fun updateIngameBadge(fragment: InviteFriendsFragment, profileState: ProfileState?) {
            // A null state leaves the badge as it is, and so does a detached fragment.
            profileState ?: return
            if (!fragment.isAdded) return
            // The count comes from shared services, not from profileState, which only decides
            // whether the update runs.
            val total = SupercellId.sharedServices.ingameFriendsBadgeCount()
            val badge: TextView? =
                fragment.view?.findViewById(R.id.invite_ingame_friends_notification)
            badge?.let {
                // 0 is View.VISIBLE and 8 is View.GONE, so a count of 0 hides the badge while its
                // text still becomes "0".
                it.visibility = if (total > 0) 0 else 8
                it.text = total.toString()
            }
        }
    }
    /**
     * Set when a share chooser is started and cleared in onResume, so repeated taps before
     * returning start only one chooser.
     */
    private var shareInProgress: Boolean = false
    /**
     * The badge is refreshed here only when a latest profile exists, and the QR image is loaded
     * only when that profile also has a QR URL.
     */
    private val profileObserver: (ProfileState?) -> Unit = { state ->
        if (isAdded && state != null) {
            val profile = state.latestProfile
            if (profile != null) {
                val qrUrl = profile.qrCodeURL
                if (qrUrl != null) {
                    // The repository may have no source for the URL; when it does, its result goes
                    // to QrCodeImageCallback bound to this fragment.
                    ImageSourceRepo.instance
                        .get(qrUrl)
                        ?.let { imageSource ->
                            imageSource.successUiWith(this, QrCodeImageCallback)
                        }
                }
                updateIngameBadge(this, state)
            }
        }
    }
    /**
     * The friends payload is ignored; any change recomputes the badge from the profile store's
     * current value.
     */
    private val friendCountObserver: (Either<Friends, NormalizedError>?) -> Unit = {
        updateIngameBadge(this, SupercellId.sharedServices.profileStore().value)
    }
    /**
     * As with friend counts, the client state itself is unused and only triggers a badge refresh.
     */
    private val ingameFriendsObserver: (ClientState?) -> Unit = {
        updateIngameBadge(this, SupercellId.sharedServices.profileStore().value)
    }
    override fun onCleanup() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_invite_friends, container, false)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each subscribe here is matched by an unsubscribe of the same lambda instance in
        // onDetach; the observers are fields so the same references can be removed.
        SupercellId.sharedServices.profileStore().subscribe(profileObserver)
        SupercellId.sharedServices.clientStateStore().subscribe(ingameFriendsObserver)
        SupercellId.sharedServices.friendsStore().subscribe(friendCountObserver)
    }
    override fun onDetach() {
        SupercellId.sharedServices.profileStore().unsubscribe(profileObserver)
        SupercellId.sharedServices.clientStateStore().unsubscribe(ingameFriendsObserver)
        SupercellId.sharedServices.friendsStore().unsubscribe(friendCountObserver)
        super.onDetach()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SubPageTabLayout>(R.id.toolbar_tabs).setTitleKey(
            "account_invite_friends_title"
        )
        // The name is delivered through a callback, and the weak reference keeps that callback
        // from holding the fragment alive.
        SupercellId.sharedServices.assets.gameLocalizedName(
            IngameTitleUpdater(WeakReference(this))
        )
        // The info button is looked up as nullable, so a layout without it simply gets no
        // listener; the clicked view is passed on to showMyCodeInfo.
        requireView().findViewById<ImageButton?>(R.id.my_code_info_button)?.setOnClickListener { buttonView ->
            SupercellId.sharedServices.analytics.trackEvent(
                "Invite Friends",
                "click",
                "My QR code info"
            )
            ActivityUtils.getMainActivity(this)?.let { idActivity ->
                FragmentTransactions.showMyCodeInfo(idActivity, buttonView)
            }
        }
        // Devices without code scanning get the scan row hidden instead of a dead button.
        if (FragmentTransactions.isCodeScanningSupported(view.context)) {
            requireView().findViewById<LinearLayout>(R.id.scan_friends_code).setOnClickListener {
                SupercellId.sharedServices.analytics.trackEvent(
                    "Invite Friends",
                    "click",
                    "Scan QR code"
                )
                ActivityUtils.getMainActivity(this)?.let { idActivity ->
                    idActivity.showEntry(
                        ScanCodeFragment.BackStackEntry(),
                        null
                    )
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.scan_friends_code).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.share_invite).setOnClickListener {
            // Drops taps while a chooser launch is pending so two share sheets are not opened.
            if (shareInProgress) return@setOnClickListener
            SupercellId.sharedServices.analytics.trackEvent(
                "Invite Friends",
                "click",
                "Share invite"
            )
            // With no profile or no universal link the tap only records analytics and the guard
            // stays clear.
            SupercellId.sharedServices.profileStore().value
                ?.latestProfile
                ?.universalLink
                ?.let { link ->
                    shareInProgress = true
                    ActivityUtils.getMainActivity(this)?.let { idActivity ->
                        ShareCompat.IntentBuilder.from(idActivity).apply {
                            setType("text/plain")
                            // A missing localization gives an empty chooser title rather than
                            // null.
                            setChooserTitle(SupercellId.sharedServices.localization.get("account_invite_friends_share_title") ?: "")
                            setText(link)
                        }.startChooser()
                    }
                }
        }
        // With in-game friends disabled the whole entry is hidden, along with its badge.
        if (SupercellId.isIngameFriendsEnabled) {
            requireView().findViewById<ConstraintLayout>(R.id.invite_ingame_friends).setOnClickListener {
                SupercellId.sharedServices.analytics.trackEvent(
                    "Invite Friends",
                    "click",
                    "Invite in-game friends"
                )
                ActivityUtils.getMainActivity(this).let { idActivity ->
                    if (idActivity != null) {
                        val backStackEntry = IngameFriendsFragment.BackStackEntry()
                        idActivity.showEntry(backStackEntry, null)
                    }
                }
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.invite_ingame_friends).visibility = View.GONE
        }
        // Fills the QR code and badge from current store values without waiting for the next
        // change.
        profileObserver(SupercellId.sharedServices.profileStore().value)
        friendCountObserver(SupercellId.sharedServices.friendsStore().value)
    }
    override fun onResume() {
        super.onResume()
        // Returning to the screen, for example after the share chooser closes, re-enables the
        // share button.
        shareInProgress = false
        SupercellId.sharedServices.analytics.trackView("Invite Friends")
    }
    /**
     * The entry carries no state: writeToParcel writes nothing and Creator builds a fresh entry,
     * so a restored entry always reopens the same screen.
     */
    class BackStackEntry : BackStack.Entry() {

        override val fragmentClass = InviteFriendsFragment::class.java

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> = Creator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }

        /**
         * Landscape uses the landscape head; otherwise the isSmallScreen resource picks the narrow
         * head on small screens and the standard head elsewhere.
         */
        override fun getHeadClass(activity: MainActivity): Class<out BaseFragment?> {
            return when {
                FeatureCheck.isLandscape(activity, "mainActivity", "mainActivity.resources") -> HeadLoggedInLandscapeFragment::class.java

                else -> {
                    val resources = activity.resources
                    if (resources.getBoolean(R.bool.isSmallScreen)) HeadLoggedInNarrowFragment::class.java else HeadLoggedInFragment::class.java
                }
            }
        }

        override fun getHeadOffset(activity: MainActivity, width: Int, height: Int, inset: Int): Int =
            HeadLoggedInLandscapeFragment.calculateTabOffset(width, height, inset)

        /**
         * Width is a fixed part, 64dp on small screens and 150dp otherwise, converted to pixels,
         * plus the given height.
         */
        override fun computeWidth(activity: MainActivity, width: Int, height: Int, inset: Int): Int =
            ActivityUtils.toPixelSize(if (activity.resources.getBoolean(R.bool.isSmallScreen)) {
                ActivityUtils.dpToPx((64))
            } else {
                ActivityUtils.dpToPx((150))
            }) + height

        override fun getSidebarWidth(activity: MainActivity, width: Int, height: Int, inset: Int): Int =
            HeadLoggedInLandscapeFragment.calculateTabWidth(width, height, inset)

        override fun getBodyClass(): Class<out BaseFragment> = fragmentClass

        /**
         * Landscape gets the landscape back-button bar and other orientations the plain back
         * navigation.
         */
        override fun getNavigationClass(activity: MainActivity): Class<out AnimatedFragment?> {
            return when {
                FeatureCheck.isLandscape(activity, "mainActivity", "mainActivity.resources") -> BaseLandscapeBackButtonFragment::class.java

                else -> NavigationBackFragment::class.java
            }
        }

        override fun usesSlideAnimation(): Boolean = true

        /**
         * In landscape the entry reports it cannot be left; in portrait leaving is allowed.
         */
        override fun canLeave(activity: MainActivity): Boolean =
            !FeatureCheck.isLandscape(activity, "mainActivity", "mainActivity.resources")

        override fun isOverlay(): Boolean = true

        private class Creator : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel): BackStackEntry = BackStackEntry()
            override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
        }
    }

}
