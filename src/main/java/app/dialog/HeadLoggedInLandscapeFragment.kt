/*
 * Drives the landscape header shown after sign-in. It holds a profile block with avatar, name and
 * online status, a row of profile tabs, settings and messages buttons with a count badge, and a
 * QR-code area. onViewCreated wires the click handlers, widens edges in true landscape, and
 * subscribes three observers to the shared profile, friends and shop services; onDestroyView
 * unsubscribes them. Every view lookup goes through findCachedView, a lazily built id-to-view map
 * that is emptied when the view is torn down. runAnimation watches the back stack and cross-fades
 * the main controls against the QR-code controls while sliding a spacer's top margin.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import animation.Easing
import audio.SoundPlayer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.ingame.addfriends.IngameAddFriendsFragment
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.messages.MessagesFragment
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.ui.profilepiceditor.ProfilePicEditorFragment
import com.sellerex.id.ui.settings.SettingsFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.EdgeAntialiasingImageView
import com.sellerex.id.view.WidthAdjustingMultilineTextView
import donation.ProfileState
import donation.ShopData
import extensions.dip
import extensions.isActualLandscape
import extensions.mainActivity
import app.account.ui.Either
import helpers.QrCodeImages
import helpers.endMargin
import helpers.endPadding
import helpers.layoutStatusForLandscape
import helpers.marginLayoutParams
import helpers.onLayoutReady
import helpers.playIconAnimation
import helpers.prepareTabs
import helpers.selectTab
import helpers.setupTabs
import helpers.subscribeOnUi
import app.identity.Friends
import app.image2.AssetLocation
import images.setImageAsset
import shop.newToyCount
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.math.roundToInt

/**
 * The selected tab index is saved in the instance state under "selectedTab" and reapplied in
 * onStart; -1 means settings and -2 means messages.
 */
@Suppress("unused")
class HeadLoggedInLandscapeFragment : BaseFragment() {

    companion object {
        /**
         * Takes 0.33 of the width left after the offset and right button, clamps it between
         * 160.dip and 220.dip, rounds, then adds tabOffset back so the result spans the offset
         * too. For example, 1200, 100 and 200 give 900 * 0.33 = 297; if that lies inside the clamp
         * range the result is 297 + 100 = 397.
         */
        fun calculateTabWidth(totalWidth: Int, tabOffset: Int, rightButtonWidth: Int): Int {
            var tabWidth = (totalWidth - tabOffset - rightButtonWidth) * 0.33f

            val tabWidthMin = 160.dip
            val tabWidthMax = 220.dip

            tabWidth = when {
                tabWidth < tabWidthMin -> tabWidthMin
                tabWidth > tabWidthMax -> tabWidthMax
                else -> tabWidth
            }

            return tabWidth.roundToInt() + tabOffset
        }

        /**
         * Takes 0.107 of the space between the two buttons, rounded. Below the rounded 57.dip it
         * returns 0, so the left button width is not added either. Otherwise the left button width
         * is included: 1000, 100 and 100 give 800 * 0.107 = 85.6, rounded to 86, and if that
         * clears the threshold the result is 186.
         */
        fun calculateTabOffset(totalWidth: Int, leftButtonWidth: Int, rightButtonWidth: Int): Int {
            val tabOffset = ((totalWidth - leftButtonWidth - rightButtonWidth) * 0.107f).roundToInt()
            return if (tabOffset < 57.dip.roundToInt()) {
                0
            } else {
                tabOffset + leftButtonWidth
            }
        }

        /**
         * Badge count is received friend invites plus received donations, with a missing value at
         * any step counting as 0. Both the friends and the shop observers call this because either
         * count can change.
         */
        fun updateMessagesIndicator(f: HeadLoggedInLandscapeFragment) {
            val newFriendCount = SupercellId.sharedServices.friends().value?.left?.receivedInvites?.size ?: 0
            val donationCount = SupercellId.sharedServices.shop().value?.shopItems?.left?.donationsReceived?.size ?: 0

            val messageCount = newFriendCount + donationCount
            (f.findCachedView(R.id.head_messages_indicator) as TextView?)?.apply {
                // A zero count hides the badge; the text is still updated, so it is correct when
                // the badge shows again.
                visibility = if (messageCount <= 0) View.GONE else View.VISIBLE
                text = messageCount.toString()
            }
        }
    }

    /**
     * Starts at 0. It is changed by selectTab, by tab taps while a pager is attached, and by the
     * restored bundle.
     */
    private var selectedTab: Int = 0
    private var pendingTab: Int? = null
    /**
     * Holds the back-stack state seen by the last runAnimation, which compares against it to
     * detect a change.
     */
    private var friendsScreenOpen: Boolean = false
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Kept so that a new margin target can cancel a still-running animation before starting
     * another.
     */
    private var topMarginAnimator: ValueAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_head_logged_in_landscape, container, false)

        // Reset for each new view, so the first runAnimation compares against the closed state.
        friendsScreenOpen = false

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedView(R.id.head_settings_button) as ImageButton?)?.setOnClickListener {
            // Marks the settings button selected and deselects the tab buttons before navigating.
            selectTab(-1)

            // Passes the current top entry back when it is already a settings entry; otherwise it
            // creates a new one.
            mainActivity?.let { activity ->
                activity.pushEntry(activity.entries.lastOrNull() as? SettingsFragment.BackStackEntry
                        ?: SettingsFragment.BackStackEntry())
            }
        }

        (findCachedView(R.id.head_messages_button) as ImageButton?)?.setOnClickListener {
            // Same pattern as settings, with -2 marking the messages button.
            selectTab(-2)

            mainActivity?.let { activity ->
                activity.pushEntry(activity.entries.lastOrNull() as? MessagesFragment.BackStackEntry
                        ?: MessagesFragment.BackStackEntry())
            }
        }

        (findCachedView(R.id.head_my_code_info_button) as ImageButton?)?.setOnClickListener { view ->
            SupercellId.sharedServices.analytics.trackEvent("Invite Friends", "click", "My QR code info")
            // Runs only while attached to a main activity, after the analytics event is recorded.
            mainActivity?.let { activity ->
                h0.j_2.O(activity, view)
            }
        }

        (findCachedView(R.id.head_profile_image) as ImageView?)?.apply {
            setOnClickListener {
                val profileState = SupercellId.sharedServices.profile().value
                val profile = profileState?.latestProfile

                // Opens the avatar editor only when a profile is loaded and the current time is at
                // or past nameChangeAllowed. Otherwise, including while the profile is still
                // loading, it shows the "cannot_change_avatar" error.
                if (profile != null && Date() >= profile.nameChangeAllowed) {
                    mainActivity?.showEntry(ProfilePicEditorFragment.BackStackEntry(), null)

                    SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.BUTTON_01)
                } else {
                    mainActivity?.showErrorMessage("cannot_change_avatar", null)
                }
            }

            // The default click sound is turned off because the success path plays its own effect
            // and the error path plays none.
            isSoundEffectsEnabled = false
        }

        (findCachedView(R.id.head_profile_name) as WidthAdjustingMultilineTextView?)?.let {
            // The loader holds only a weak reference, so a pending load does not keep a destroyed
            // header's text view alive; if the view is gone the callback does nothing.
            val ref = WeakReference(it)
            SupercellId.sharedServices.assetLoader.load("AccountIcon.png", AccountIconLoader(ref))
        }

        // No pager here, so a tab tap selects locally and pushes a profile entry (see setupTabs).
        setupTabs(null)

        // Let the header reach past the end edge by the shadow width
        if (resources.isActualLandscape()) {
            // A negative end margin paired with an equal rise in end padding pushes the background
            // past the edge while the content stays where it was.
            val shadowOffset = resources.getDimensionPixelSize(R.dimen.head_shadow_width)

            view.findViewById<FrameLayout>(R.id.root)?.apply {
                endMargin = -shadowOffset
                endPadding += shadowOffset
            }

            view.findViewById<RelativeLayout>(R.id.head_profile_content)?.apply {
                endMargin = -shadowOffset
                endPadding += shadowOffset
            }

            view.findViewById<FrameLayout>(R.id.head_tab_bar)?.apply {
                // The tab bar gets only the margin; its children are shifted individually below
                // instead of being padded.
                endMargin = -shadowOffset
            }

            val tabButtonInsetEnd = view.resources.getDimensionPixelSize(R.dimen.tab_button_inset_end)
            view.findViewById<FrameLayout>(R.id.head_tab_bar)?.let { tabBar ->
                (0 until tabBar.childCount).mapNotNull { tabBar.getChildAt(it) }.forEach {
                    // Each tab button's end margin becomes the shadow width minus the inset. For
                    // example, an inset of 12 and a shadow of 8 give -4.
                    it.endMargin = -tabButtonInsetEnd + shadowOffset
                }
            }
        }

        // Observers are subscribed before refresh and reload so the results of those requests
        // reach them. onDestroyView removes them, since they touch this fragment's views.
        with(SupercellId.sharedServices) {
            profile().subscribe(profileObserver)
            friends().subscribe(friendsObserver)
            shop().subscribe(shopObserver)

            friends().refresh()
            shop().reload()
        }

        val head_profile_image = findCachedView(R.id.head_profile_image) as ImageView
        // The status dot is repositioned against the avatar on every avatar layout.
        head_profile_image.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val status = findCachedView(R.id.head_online_status_indicator) as ImageView
            layoutStatusForLandscape(status, v)
        }

        val head_profile_content = findCachedView(R.id.head_profile_content) as RelativeLayout
        // Reacts only when the content bounds actually change. The avatar relayout is posted so it
        // runs after the current layout pass; the view is looked up again inside the post, so the
        // call is skipped if the view has been destroyed.
        head_profile_content.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                val anchor = findCachedView(R.id.head_profile_image) as ImageView
                anchor.post {
                    val imageView = findCachedView(R.id.head_profile_image) as ImageView?
                    imageView?.requestLayout()
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Only overwrites the field when the key exists; otherwise the current value (initially 0)
        // is kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedTab")) {
            selectedTab = savedInstanceState.getInt("selectedTab")
        }
    }

    override fun onStart() {
        super.onStart()

        // Reapplies the index so restored state shows on the buttons once the fragment is visible.
        selectTab(selectedTab)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super, alongside the framework's own view state.
        outState.putInt("selectedTab", selectedTab)

        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Must happen here because the observers reach views through findCachedView.
        with(SupercellId.sharedServices) {
            shop().unsubscribe(shopObserver)
            friends().unsubscribe(friendsObserver)
            profile().unsubscribe(profileObserver)
        }

        super.onDestroyView()

        // Emptied so that lookups after recreation query the new hierarchy instead of returning
        // detached views.
        viewCache?.clear()
    }

    override fun onCleanup() {
        viewCache?.clear()
    }

    override fun runAnimation(view: View, animation: BaseFragment.AnimationType, animate: Boolean) {
        super.runAnimation(view, animation, animate)

        // Deferred until layout is ready, so the layout params and sizes read below are settled.
        view.onLayoutReady {
            // Only a page change animates; other animation types jump straight to the end state.
            val adjustSpace = animation == BaseFragment.AnimationType.PAGE_CHANGED
            val friendsScreenWasOpen = friendsScreenOpen

            // True when any back-stack entry is an invite-friends or in-game add-friends entry;
            // false when there is no activity.
            friendsScreenOpen = (mainActivity?.entries?.any {
                it is InviteFriendsFragment.BackStackEntry || it is IngameAddFriendsFragment.BackStackEntry
            } ?: false) == true

            (findCachedView(R.id.toolbarGuide) as Space?)?.let { space ->
                space.marginLayoutParams?.let { params ->
                    val rootView = this@HeadLoggedInLandscapeFragment.view
                    // The spacer gets the navigation height only when the friends screen is closed
                    // and either the layout is right-to-left or the activity is in maintenance
                    // mode. A left-to-right layout outside maintenance gives 0.
                    val targetTopMargin = when {
                        !friendsScreenOpen && rootView != null && ViewCompat.getLayoutDirection(rootView) == ViewCompat.LAYOUT_DIRECTION_RTL -> resources.getDimensionPixelSize(R.dimen.landscape_navigation_height)
                        !friendsScreenOpen && mainActivity?.isMaintenanceMode == true -> resources.getDimensionPixelSize(R.dimen.landscape_navigation_height)
                        else -> 0
                    }

                    val topMargin = params.topMargin
                    // Skipped when already at the target. Otherwise any earlier animator is
                    // cancelled so two animators never write the same params.
                    if (targetTopMargin != topMargin) {
                        topMarginAnimator?.cancel()
                        topMarginAnimator = null

                        if (adjustSpace) {
                            // Runs 350 ms from the current margin to the target. Reassigning
                            // layoutParams on each frame makes the spacer relayout.
                            val valueAnim = ValueAnimator.ofInt(topMargin, targetTopMargin).setDuration(350)
                            valueAnim.addUpdateListener {
                                params.topMargin = it.animatedValue as Int
                                space.layoutParams = params
                            }
                            valueAnim.start()
                            topMarginAnimator = valueAnim
                        } else {
                            params.topMargin = targetTopMargin
                            space.layoutParams = params
                        }
                    }
                }
            }

            // Cross-fades only when the open state flipped since the last run.
            if (friendsScreenOpen != friendsScreenWasOpen) {
                // The group fading out starts at once and the group fading in waits one duration.
                // On opening, the main controls fade 1 to 0 over 0–175 ms, then the QR controls
                // fade 0 to 1 over 175–350 ms, matching the margin animation's 350 ms.
                val duration = 175L

                // listOfNotNull drops any id the current layout lacks.
                val mainTabs = listOfNotNull(
                        findCachedView(R.id.head_messages_button) as ImageButton?,
                        findCachedView(R.id.head_messages_indicator_container) as FrameLayout?,
                        findCachedView(R.id.head_settings_button) as ImageButton?,
                        findCachedView(R.id.head_tab_bar_divider),
                        findCachedView(R.id.head_tab_bar_background),
                        findCachedView(R.id.head_tab_bar) as FrameLayout?
                )

                val myGamesTabs = listOfNotNull(
                        findCachedView(R.id.head_my_code_info_button) as ImageButton?,
                        findCachedView(R.id.head_qr_code) as ImageView?
                )

                val targetMainTabsAlpha = if (friendsScreenOpen) 0f else 1f
                val mainTabsStartDelay = if (friendsScreenOpen) 0L else duration
                val targetMyGamesTabsAlpha = if (friendsScreenOpen) 1f else 0f
                val myGamesTabsStartDelay = if (friendsScreenOpen) duration else 0L

                // INVISIBLE rather than GONE keeps the hidden group's space, so the layout does
                // not jump.
                val mainTabsSetVisibility = if (friendsScreenOpen) View.INVISIBLE else View.VISIBLE
                val myGamesTabsSetVisibility = if (friendsScreenOpen) View.VISIBLE else View.INVISIBLE

                if (adjustSpace) {
                    mainTabs.forEach {
                        // Forced visible and set to the opposite alpha, so the fade starts from
                        // the other end even if the view was hidden.
                        it.visibility = View.VISIBLE
                        it.alpha = 1f - targetMainTabsAlpha
                        it.animate()
                                .alpha(targetMainTabsAlpha)
                                .setStartDelay(mainTabsStartDelay)
                                .setDuration(duration)
                                .setInterpolator(Easing.LINEAR)
                                .setListener(object : AnimatorListenerAdapter() {
                                    // Set when the animation is cancelled, for example by a later
                                    // animate() on the same view. This stops the end callback from
                                    // applying a stale visibility.
                                    var cancelled = false

                                    override fun onAnimationCancel(animator: Animator) {
                                        cancelled = true
                                    }

                                    override fun onAnimationEnd(animator: Animator) {
                                        if (!cancelled) {
                                            it.visibility = mainTabsSetVisibility
                                        }
                                    }
                                })
                                .start()
                    }

                    myGamesTabs.forEach {
                        it.visibility = View.VISIBLE
                        it.alpha = 1f - targetMyGamesTabsAlpha
                        it.animate()
                                .alpha(targetMyGamesTabsAlpha)
                                .setStartDelay(myGamesTabsStartDelay)
                                .setDuration(duration)
                                .setInterpolator(Easing.LINEAR)
                                .setListener(object : AnimatorListenerAdapter() {
                                    var cancelled = false

                                    override fun onAnimationCancel(animator: Animator) {
                                        cancelled = true
                                    }

                                    override fun onAnimationEnd(animator: Animator) {
                                        if (!cancelled) {
                                            it.visibility = myGamesTabsSetVisibility
                                        }
                                    }
                                })
                                .start()
                    }
                } else {
                    // The non-animated path snaps visibility and resets alpha to 1, clearing any
                    // partial fade.
                    mainTabs.forEach {
                        with(it) {
                            visibility = mainTabsSetVisibility
                            alpha = 1f
                        }
                    }

                    myGamesTabs.forEach {
                        with(it) {
                            visibility = myGamesTabsSetVisibility
                            alpha = 1f
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the map on first use. On a miss it searches the current view and stores only found
     * views, so an absent id is searched again each time. It returns null while there is no view.
     */
    fun findCachedView(id: Int): View? {
        val viewCache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return viewCache[id]
                ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * Pushes profile state into the header. When a QR code URL exists, the bitmap is loaded and
     * delivered on the UI thread to the fragment passed to the callback.
     */
    private val profileObserver: (ProfileState?) -> Unit = { profileState ->

        val profile = profileState?.latestProfile

        (findCachedView(R.id.head_profile_content) as RelativeLayout?)?.apply {
            // Shown only for a loaded profile that needs no setup; a null profile hides the block.
            if (profile?.needsProfileSetup() == false) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        (findCachedView(R.id.head_online_status_indicator) as ImageView?)?.apply {
            // A null profile or flag leaves the dot enabled; only a forced-offline profile
            // disables it.
            isEnabled = !(profile?.forcedOfflineStatus ?: false)
        }

        (findCachedView(R.id.head_online_status_text) as TextView?)?.apply {
            // The text fades in after 50 ms only when forcedOfflineStatus is explicitly false; a
            // null profile fades it out.
            animate()
                    .alpha(if (profile?.forcedOfflineStatus == false) 1f else 0f)
                    .setStartDelay(if (profile?.forcedOfflineStatus == false) 50L else 0L)
                    .setDuration(100)
                    .setInterpolator(Easing.LINEAR)
                    .start()
        }

        (findCachedView(R.id.head_profile_image) as ImageView?)?.apply {
            setImageAsset(profile?.getAvatarImageInfo())
        }

        (findCachedView(R.id.head_profile_name) as WidthAdjustingMultilineTextView?)?.apply {
            // Falls back to the services' default name while no profile is loaded.
            text = profile?.name ?: SupercellId.sharedServices.defaultName()
        }

        profile?.qrCodeURL?.let { qrCodeURL ->
            QrCodeImages.load(qrCodeURL)?.subscribeOnUi(this@HeadLoggedInLandscapeFragment) { fragment, bitmap ->
                (fragment.findCachedView(R.id.head_qr_code) as ImageView?)?.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * The payload is ignored; counts are recomputed from the shared services' current values.
     */
    private val friendsObserver: (Either<Friends, NormalizedError>?) -> Unit = {
        updateMessagesIndicator(this)
    }

    /**
     * Updates the new-item badge on the my-games tab, then the messages badge, since donations
     * come from shop data.
     */
    private val shopObserver: (ShopData?) -> Unit = { shopData ->
        findCachedView(R.id.head_tab_my_games)?.let { tab ->
            tab.findViewById<TextView>(R.id.tab_indicator)?.apply {
                val newToyCount = shopData?.newToyCount() ?: 0
                if (newToyCount > 0) {
                    visibility = View.VISIBLE
                    // Caps the text: 150 shows "99+", while 7 shows "7".
                    text = if (newToyCount > 99) "99+" else "$newToyCount"
                } else {
                    visibility = View.GONE
                }
            }
        }

        updateMessagesIndicator(this)
    }

    /**
     * Does nothing, not even storing the index, when the tab bar is absent. The negative indexes
     * -1 and -2 select the settings or messages button and are also passed on to the tab helper.
     */
    fun selectTab(index: Int) {
        (findCachedView(R.id.head_tab_bar) as FrameLayout?)?.let { tabBar ->
            val buttons = (0 until tabBar.childCount).mapNotNull { tabBar.getChildAt(it) }

            selectedTab = index

            (findCachedView(R.id.head_settings_button) as ImageButton?)?.isSelected = index == -1

            (findCachedView(R.id.head_messages_button) as ImageButton?)?.isSelected = index == -2

            context.selectTab(buttons, ProfileFragment.TABS, index, false)
        }
    }

    /**
     * Tab buttons are the tab bar's children in order, and their positions are the tab indexes.
     */
    fun setupTabs(pager: ViewPager?) {
        (findCachedView(R.id.head_tab_bar) as FrameLayout?)?.let { tabBar ->
            val buttons = (0 until tabBar.childCount).mapNotNull { tabBar.getChildAt(it) }
            // Tabs are prepared before the click wiring is installed.
            context.prepareTabs(buttons, ProfileFragment.TABS)
            context.setupTabs(buttons, { ProfileFragment.TABS }, pager) { view, index ->
                if (pager != null) {
                    selectedTab = index

                    // Switching pages is left to the pager. Re-tapping the current page plays the
                    // tab sound and icon animation here instead.
                    if (pager.currentItem != index) {
                        pager.currentItem = index
                    } else {
                        SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.TAB_SWITCH)
                        val view1 = view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
                        val view2 = view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
                        playIconAnimation(view1, view2)
                    }
                } else {
                    // Without a pager, the tap selects locally, gives feedback, then navigates.
                    pendingTab = index
                    selectTab(index)

                    SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.TAB_SWITCH)
                    val view1 = view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
                    val view2 = view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
                    playIconAnimation(view1, view2)

                    // Passes the current top entry back when it is already a profile entry;
                    // otherwise it creates a new one.
                    mainActivity?.let { activity ->
                        activity.pushEntry(activity.entries.lastOrNull() as? ProfileFragment.BackStackEntry
                                ?: ProfileFragment.BackStackEntry())
                    }
                }
            }
        }
    }

    /**
     * Callback for the asset loader that puts the loaded icon at the start of the name text.
     */
    private class AccountIconLoader(val weakRef: WeakReference<WidthAdjustingMultilineTextView>) : (Drawable, AssetLocation) -> Unit {

        override fun invoke(p1: Drawable, location: AssetLocation) {
            weakRef.get()?.let { tv ->
                val value = TypedValue()
                // Reads the scale as a float from an integer resource, resolving references.
                tv.context.resources.getValue(R.integer.id_icon_scale, value, true)
                val iconScale = value.float

                // Only bitmap drawables are used, wrapped again with the text view's resources;
                // any other type yields null, which leaves no start drawable.
                val drawable: BitmapDrawable? = (p1 as? BitmapDrawable)?.let { bd -> BitmapDrawable(tv.context.resources, bd.bitmap) }

                // Bounds are 32 by 29 dip scaled. With a scale of 1.5, that is 32.dip * 1.5 by
                // 29.dip * 1.5, each rounded.
                drawable?.bounds = Rect(0, 0, (32.dip * iconScale).roundToInt(), (29.dip * iconScale).roundToInt())

                // Applied once the text view has laid out. The relative setter places the icon at
                // the start: left in left-to-right layouts, right in right-to-left layouts.
                tv.onLayoutReady {
                    tv.setCompoundDrawablesRelative(drawable, null, null, null)
                }
            }
        }
    }
}
