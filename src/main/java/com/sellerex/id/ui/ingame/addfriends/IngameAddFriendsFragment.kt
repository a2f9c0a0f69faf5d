/*
 * Shows the in-game invite-friends screen with the player's avatar, name and QR code, a badge
 * counting received friend requests, and rows to scan a code, share an invite link and open friend
 * requests. Two listener lambdas are registered with the shared profile and friends state in
 * onAttach and removed in onDetach. Because they can run while no view exists, they look up views
 * null-safely. onViewCreated wires the click handlers, then pushes the current state through both
 * lambdas and asks the friends state to refresh. The nested BackStackEntry tells the main activity
 * how to size, offset and navigate this screen, and the nested head fragment supplies the phone
 * header.
 */
package com.sellerex.id.ui.ingame.addfriends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import callbacks.DefaultImageHandler
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.scancode.ScanCodeFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineTextView
import app.account.ui.Either
import app.account.ui.ImageSourceRepo
import common.bounds
import common.getMarginLayoutParams
import common.successUiWith
import device.hasCamera
import app.util.dpToFloat
import extensions.findActivity
import extensions.isLandscape
import extensions.isTablet
import app.util.roundPx
import app.dialog.AnimatedFragment
import app.dialog.HeadLoggedInLandscapeFragment
import app.dialog.InfoDialog
import app.dialog.LandscapeCloseButtonFragment
import fragments.NavigationBackFragment
import app.dialog.NavigationButtonsFragment
import app.dialog.NavigationCloseFragment
import app.identity.Friends
import images.setImageAsset
import donation.ProfileState
import java.lang.ref.WeakReference

internal class IngameAddFriendsFragment : BaseFragment() {

    /**
     * Blocks repeated share taps once a share launch has begun. The share handler sets it, and
     * only onResume clears it, so it resets when the screen returns to the foreground.
     */
    private var isSharing = false

    /**
     * Fills avatar, name and QR code from a profile state. It returns early when the fragment is
     * not attached or no state exists, and does nothing further when the state has no latest
     * profile.
     */
    private val onProfileChanged = fun(currentProfile: ProfileState?) {
        if (!isAdded || currentProfile == null) {
            return
        }

        val latestProfile = currentProfile.latestProfile
        if (latestProfile != null) {
            // view may be null here, since the listener stays registered from onAttach to
            // onDetach, which is longer than the view's lifetime.
            val profileImage = view?.findViewById<ImageView>(R.id.profile_image)
            if (profileImage != null) {
                setImageAsset(profileImage, latestProfile.getAvatarImageInfo())
            }

            val profileName =
                view?.findViewById<WidthAdjustingMultilineTextView>(R.id.profile_name)
            if (profileName != null) {
                profileName.text =
                    latestProfile.name ?: SupercellId.sharedServices.defaultName()
            }

            val qrCodeUrl = latestProfile.qrCodeURL
            if (qrCodeUrl != null) {
                // When ImageSourceRepo gives no location for the URL, the QR code image is left as
                // it was.
                val assetLocation = ImageSourceRepo.fromUrl(qrCodeUrl)
                if (assetLocation != null) {
                    // The loaded QR image is handled by DefaultImageHandler, tied to this fragment
                    // through successUiWith.
                    assetLocation.successUiWith(this, DefaultImageHandler)
                }
            }
        }
    }

    /**
     * Updates the friend-request badge and the spacing of its icon. A null state or an error on
     * the right side counts as zero received invites.
     */
    private val onFriendRequestsChanged = fun(invites: Either<Friends, NormalizedError>?) {
        val receivedInvites = invites?.left?.receivedInvites ?: emptyList()
        val receivedInvitesCount = receivedInvites.size

        val friendRequestsNotification =
            view?.findViewById<TextView>(R.id.friend_requests_notification)
        if (friendRequestsNotification != null) {
            // For example, 3 received invites show the badge with text "3", while zero invites
            // hide it with GONE so it takes no space.
            friendRequestsNotification.visibility =
                if (receivedInvites.isNotEmpty()) View.VISIBLE else View.GONE
            friendRequestsNotification.text = receivedInvitesCount.toString()
        }
        val friendRequestsIcon =
            view?.findViewById<ImageView>(R.id.add_friends_friend_requests_icon)
        if (friendRequestsIcon != null) {
            // The icon gets a 4 dp end margin, rounded to pixels, only while the badge is visible;
            // with no invites the margin is 0.
            val marginEnd = if (receivedInvites.isEmpty()) 0 else roundPx(dpToFloat(4))
            val layoutParams = friendRequestsIcon.getMarginLayoutParams()
            layoutParams?.marginEnd = marginEnd
            // Assigning layoutParams back to the view makes it apply the changed margin.
            friendRequestsIcon.layoutParams = layoutParams
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // These listeners are added before any view exists, so onViewCreated later feeds them the
        // current state to fill the views. They must be removed in onDetach as the very same
        // lambda instances.
        SupercellId.sharedServices.profileState().addListener(onProfileChanged)
        SupercellId.sharedServices.friendsState().addListener(onFriendRequestsChanged)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ingame_add_friend, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Removes the same lambda objects held in the fields, matching the ones added in onAttach.
        SupercellId.sharedServices.profileState().removeListener(onProfileChanged)
        SupercellId.sharedServices.friendsState().removeListener(onFriendRequestsChanged)
    }

    override fun onResume() {
        super.onResume()
        // Clears the share guard so sharing works again after coming back, for example from the
        // share chooser.
        isSharing = false
        SupercellId.sharedServices.analytics.trackView("In-Game - Invite Friends")
    }

    /**
     * Wires each row's click handler. Every handler records an analytics event first and then acts
     * only if a hosting activity is found.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val profileName =
            requireView().findViewById<WidthAdjustingMultilineTextView>(R.id.profile_name)
        if (profileName != null) {
            // Loads the account icon for the name view. The weak reference lets the view be
            // collected before the load finishes, in which case ProfileIconLoader does nothing.
            SupercellId.sharedServices.localization.load(
                "AccountIcon.png",
                ProfileIconLoader(WeakReference(profileName))
            )
        }

        val myCodeInfoButton =
            requireView().findViewById<ImageButton>(R.id.my_code_info_button)
        if (myCodeInfoButton != null) {
            myCodeInfoButton.setOnClickListener {
                SupercellId.sharedServices.analytics.trackEvent(
                    "In-game - Invite Friends",
                    "click",
                    "My QR code info"
                )
                val activity = findActivity(this)
                if (activity != null) {
                    val bounds = myCodeInfoButton.bounds
                    val contentResId = R.layout.my_code_info_dialog_content
                    val isLandscape =
                        isLandscape(activity.resources)
                    // The dialog receives the button's on-screen bounds, the info content layout
                    // and whether the activity is in landscape.
                    val dialog = InfoDialog.newInstance(bounds, contentResId, isLandscape)

                    activity.showDialog(dialog, "popupDialog")
                }
            }
        }

        // On devices without a camera, the scan row is hidden entirely instead of getting a click
        // handler.
        if (view.context.hasCamera()) {
            val scanFriendsCode =
                requireView().findViewById<LinearLayout>(R.id.scan_friends_code)
            if (scanFriendsCode != null) {
                scanFriendsCode.setOnClickListener {
                    SupercellId.sharedServices.analytics.trackEvent(
                        "In-game - Invite Friends",
                        "click",
                        "Scan QR code"
                    )
                    val activity = findActivity(this)
                    if (activity != null) {
                        val clickedEntry = ScanCodeFragment.BackStackEntry()
                        activity.showEntry(clickedEntry, null)
                    }
                }
            }
        } else {
            val scanFriendsCode =
                requireView().findViewById<LinearLayout>(R.id.scan_friends_code)
            if (scanFriendsCode != null) {
                scanFriendsCode.visibility = View.GONE
            }
        }

        val shareInvite =
            requireView().findViewById<LinearLayout>(R.id.share_invite)
        if (shareInvite != null) {
            shareInvite.setOnClickListener {
                // Ignores taps while a share is in progress; see isSharing.
                if (isSharing) {
                    return@setOnClickListener
                }

                SupercellId.sharedServices.analytics.trackEvent(
                    "In-game - Invite Friends",
                    "click",
                    "Share invite"
                )

                val profileState = SupercellId.sharedServices.profileState()
                val currentProfileState = profileState.current
                // Sharing needs the current state, its latest profile and a universal link. If any
                // of these is missing, the tap only records the analytics event.
                if (currentProfileState != null) {
                    val profile = currentProfileState.latestProfile
                    if (profile != null) {
                        val universalLink = profile.universalLink
                        if (universalLink != null) {
                            isSharing = true
                            val activity = findActivity(this)
                            if (activity != null) {
                                val intentBuilder = ShareCompat.IntentBuilder.from(activity)
                                intentBuilder.intent.setType("text/plain")
                                // The chooser title falls back to an empty string when the
                                // localization key has no text.
                                intentBuilder.setChooserTitle(
                                    SupercellId.sharedServices.localization.get(
                                        "account_invite_friends_share_title"
                                    ) ?: ""
                                )
                                // The link goes out as plain text in EXTRA_TEXT, and startChooser
                                // lets the user pick the target app.
                                intentBuilder.intent.putExtra(Intent.EXTRA_TEXT, universalLink as CharSequence)
                                intentBuilder.startChooser()
                            }
                        }
                    }
                }
            }
        }

        val friendRequests =
            requireView().findViewById<ConstraintLayout>(R.id.friend_requests)
        if (friendRequests != null) {
            friendRequests.setOnClickListener {
                SupercellId.sharedServices.analytics.trackEvent(
                    "In-game - Invite Friends",
                    "click",
                    "Friend requests"
                )

                val activity = findActivity(this)
                if (activity != null) {
                    val clickedEntry = IngameFriendRequestsFragment.BackStackEntry()
                    activity.showEntry(clickedEntry, null)
                }
            }
        }

        // Fills the views from the current state now that they exist, because listener calls made
        // before this point found no view. After that it asks the friends state to refresh.
        onProfileChanged(SupercellId.sharedServices.profileState().current)
        onFriendRequestsChanged(SupercellId.sharedServices.friendsState().current)
        SupercellId.sharedServices.friendsState().refresh()
    }

    /**
     * Describes this screen to the main activity's back stack. The screen is an overlay with a
     * slide animation and canLeave returns false. Its sizes, offsets, navigation and head classes
     * come from the activity and the insets, and it is Parcelable with no state of its own.
     */
    class BackStackEntry : BackStack.Entry() {

        override val fragmentClass: Class<out BaseFragment> = IngameAddFriendsFragment::class.java

        override fun isOverlay(): Boolean {
            return true
        }

        override fun usesSlideAnimation(): Boolean {
            return true
        }

        override fun canLeave(mainActivity: MainActivity): Boolean {
            return false
        }

        override fun computeWidth(
            mainActivity: MainActivity,
            width: Int,
            topInset: Int,
            bottomInset: Int
        ): Int {
            // For example, if 68 dp comes to 136 px and topInset is 40, the width is 176. The
            // width and bottomInset arguments are not used.
            val buttonWidth = roundPx(dpToFloat(68))
            return buttonWidth + topInset
        }

        override fun getBodyOffset(
            mainActivity: MainActivity,
            width: Int,
            topInset: Int,
            bottomInset: Int
        ): Int {
            // Wide layouts get a body offset of a tenth of the width. If 600 dp comes to 1200 px,
            // a width of 1400 gives 140, and any width below 1200 gives 0.
            val maxBodyLandscapeWidth = roundPx(dpToFloat(600))
            if (width >= maxBodyLandscapeWidth) {
                return roundPx(width * 0.1f)
            }
            return 0
        }

        override fun getNavigationClass(mainActivity: MainActivity): Class<out AnimatedFragment> {
            // When this entry is not the last one on the stack, a back-style navigation is used,
            // and when it is last, a close button is used. Tablets get the landscape or back
            // variants and phones the button or close variants.
            return if (mainActivity.entries.lastOrNull() != this) {
                if (mainActivity.resources.isTablet()) {
                    NavigationBackFragment::class.java
                } else {
                    NavigationButtonsFragment::class.java
                }
            } else {
                if (mainActivity.resources.isTablet()) {
                    LandscapeCloseButtonFragment::class.java
                } else {
                    NavigationCloseFragment::class.java
                }
            }
        }

        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> {
            // Tablets reuse the logged-in landscape head, while phones get the nested head
            // fragment below.
            return if (mainActivity.resources.isTablet()) {
                HeadLoggedInLandscapeFragment::class.java
            } else {
                IngameAddFriendsHeadFragment::class.java
            }
        }

        override fun getHeadOffset(
            mainActivity: MainActivity,
            width: Int,
            topInset: Int,
            bottomInset: Int
        ): Int {
            // The head offset and the sidebar width both come from HeadLoggedInLandscapeFragment's
            // tab calculations with the same three inputs.
            return HeadLoggedInLandscapeFragment.calculateTabOffset(
                width,
                topInset,
                bottomInset
            )
        }

        override fun getSidebarWidth(
            mainActivity: MainActivity,
            width: Int,
            topInset: Int,
            bottomInset: Int
        ): Int {
            return HeadLoggedInLandscapeFragment.calculateTabWidth(
                width,
                topInset,
                bottomInset
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        // the entry has no state to write
        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        /**
         * Since nothing is written to the parcel, every restored entry is a fresh instance, and
         * newArray returns an array of nulls of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel): BackStackEntry {
                return BackStackEntry()
            }

            override fun newArray(size: Int): Array<BackStackEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Phone header for this screen: it inflates the head layout and gives AnimatedFragment the
     * title text view and the separator as its target views.
     */
    internal class IngameAddFriendsHeadFragment : AnimatedFragment() {

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_ingame_add_friend_head, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The target views are set before the base onViewCreated call runs.
            setTargetViews(
                listOf(
                    requireView()
                        .findViewById<TextView>(R.id.ingame_head_title_text_view),
                    requireView().findViewById<View>(R.id.ingame_head_separator)
                )
            )

            super.onViewCreated(view, savedInstanceState)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {
            private val targetViews = listOf(
                R.id.ingame_head_separator
            )
        }
    }
}
