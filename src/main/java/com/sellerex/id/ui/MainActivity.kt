/*
 * Hosts the whole UI as a head area above or beside a panel, and fills the panel from a BackStack
 * of entries. onCreate picks the first entries from the saved state, from presentationInfo or from
 * the login and account state in createInitialEntries. It builds the BackStack with
 * animatePanelChange as its callback, then sizes the head and panel from numbers the current entry
 * supplies (topInset, headHeight, headWidth, panelLeftInset). setEntries, pushEntry and showEntry
 * put a maintenance entry in place of any entry that is unavailable while maintenance mode is on.
 * backStack is lateinit and is assigned in onCreate, so the getters that read it only work after
 * that point.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import animation.Easing
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.authentication.AuthenticationFragment
import com.sellerex.id.ui.ingame.addfriends.IngameAddFriendsFragment
import com.sellerex.id.ui.ingame.invite.IngameInviteToPlayFragment
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.invitefriends.friends.IngameFriendsFragment
import com.sellerex.id.ui.login.LoginFlowFragment
import com.sellerex.id.ui.messages.MessagesFragment
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.ui.profile_v1.ProfileV1Fragment
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.register.RegisterFlowFragment
import com.sellerex.id.ui.settings.SettingsFragment
import com.sellerex.id.ui.tutorial.TutorialFragment
import com.sellerex.id.ui.dorbevel.login.DorbeVelLoginFlowFragment
import com.sellerex.id.ui.dorbevel.register.DorbeVelRegisterFlowFragment
import com.sellerex.id.util.FeatureFlag
import com.sellerex.id.util.NormalizedError
import extensions.awaitLayout
import extensions.marginLayoutParams
import extensions.subscribe
import helpers.areAnimationsEnabled
import app.util.dp
import helpers.hideKeyboard
import helpers.isLandscape
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_main.*
import layout.HeadBackgroundDrawable
import layout.isSidePanelLayout
import screens.AlertDialogFragment
import screens.DialogEventListener
import screens.ErrorDialogFactory
import screens.InitialLayoutAction
import screens.MessageDialogFactory
import screens.PanelCloseAnimatorListener
import app.dialog.PanelLayoutAction
import screens.RestoredLayoutAction
import wrapper.wrapContext

/**
 * Registered as a SupercellId configuration listener in onCreate and removed in onDestroy; both
 * callbacks do their work through runOnUiThread.
 */
class MainActivity : AppCompatActivity(), SupercellId.ConfigurationListener {

    companion object {
        /**
         * Weak, so a destroyed activity can still be garbage-collected; in the code shown it is
         * set only in onCreate, which first finishes any other live instance.
         */
        var currentActivity: WeakReference<MainActivity>? = null
            private set

        /**
         * Null before the first onCreate and after the referenced activity has been collected.
         */
        val current: MainActivity?
            get() = currentActivity?.get()

        /** The panel's offset from the top, as the head's corner radius. */
        @JvmStatic
        fun getPanelTopOffset(activity: MainActivity): Float = activity.headCornerRadius
    }

    /**
     * Read from the "INFO" extra or from saved state in onCreate, saved again under "INFO"; it
     * decides both createInitialEntries and whether loadProfile fetches anything.
     */
    internal var presentationInfo: PresentationInfo? = null

    /**
     * Assigned in onCreate only after the SupercellId.isInitialized check; on the early-return
     * path it stays unassigned, and reading it throws UninitializedPropertyAccessException.
     */
    internal lateinit var backStack: BackStack

    var bounds: Rect? = null
    var panelAnimator: Animator? = null
    var dimmerAnimator: Animator? = null

    /**
     * Created on first access, set as head_background's background in onCreate, and kept in step
     * with the head's padding by headLayoutListener.
     */
    val backgroundDrawable: HeadBackgroundDrawable by lazy { HeadBackgroundDrawable(this) }

    val backStackSize: Int
        get() = backStack.entries.size

    val entryCount: Int get() = backStackSize

    fun findView(id: Int): View? = findViewById(id)

    fun getBodyDimmer(): View? {
        return body_dimmer
    }

    /**
     * In the side panel layout there is no overdraw; otherwise the absolute value is taken, so a
     * negative dimen still yields a positive pixel count for onCreate's margin and padding shift.
     */
    fun getBodyOverdraw(): Int {
        return if (isSidePanelLayout(this, "resources")) {
            0
        } else {
            Math.abs(resources.getDimensionPixelSize(R.dimen.body_overdraw))
        }
    }

    val entries: List<BackStack.Entry>
        get() = backStack.entries

    /**
     * Used as a weak set: only the keys matter and the value is never read, so a listener drops
     * out once nothing else holds it strongly.
     */
    val listeners = WeakHashMap<DialogEventListener, Int>()

    internal val headShadowWidth: Int by lazy {
        resources.getDimensionPixelSize(
            R.dimen.head_shadow_width
        )
    }

    /**
     * Outside the side panel layout panelLeftInset is always 0, so this is always true there; in
     * the side panel layout it is true when there is no current entry or its sidebar width is 0.
     */
    val isAtRoot: Boolean
        get() = panelLeftInset == 0

    /**
     * onCreate pushes the head past its right edge by this amount, and headWidth adds it back so
     * the computed width covers the extra space.
     */
    val headWidthOffset: Int
        get() = if (isSidePanelLayout(this, "resources")) {
            headShadowWidth
        } else {
            0
        }

    /**
     * Lazy, so onCreate adds and onDestroy removes the same instance; in a non-side-panel layout,
     * onDestroy's access creates it only to remove it.
     */
    private val rootLayoutListener: RootLayoutListener by lazy {
        RootLayoutListener(this)
    }

    /**
     * Copies the head's padding into the background drawable and rebuilds its shape only when at
     * least one side changed, so layout passes that leave the padding alone skip updateShape.
     */
    private val headLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        val drawable = backgroundDrawable
        val paddingLeft = head.paddingLeft
        val paddingTop = head.paddingTop
        val paddingRight = head.paddingRight
        val paddingBottom = head.paddingBottom
        if (paddingLeft != drawable.headPaddingLeft ||
            paddingTop != drawable.headPaddingTop ||
            paddingRight != drawable.headPaddingRight ||
            paddingBottom != drawable.headPaddingBottom
        ) {
            drawable.headPaddingLeft = paddingLeft
            drawable.headPaddingTop = paddingTop
            drawable.headPaddingRight = paddingRight
            drawable.headPaddingBottom = paddingBottom
            drawable.updateShape(drawable.bounds)
        }
    }

    // Slides the panel out and fades the dimmer
    private val panelAnimatorSet: AnimatorSet by lazy {
        // Because the set is lazy, it is built once, on the first animatePanelChange2 call, from
        // the panel's size at that moment; later size or orientation changes do not alter the
        // distances it animates.
        val slideAnimator: ObjectAnimator
        // Running BackStack animations are stopped before the close animation is created, so the
        // two do not move the panel at the same time.
        backStack.stopAnimations()
        // A portrait phone slides the panel down by its own height; landscape or tablet-like
        // screens slide it right by its width, for example 0 to 400 px for a 400 px wide panel.
        if (!resources.isLandscape() && !resources.getBoolean(R.bool.isSortOfATablet)) {
            slideAnimator = ObjectAnimator
                .ofFloat(
                    panel, "translationY", 0f,
                    panel.height.toFloat()
                ).apply {
                    interpolator = Easing.EASE_IN_OUT
                }
        } else {
            slideAnimator = ObjectAnimator
                .ofFloat(
                    panel, "translationX", 0f,
                    panel.width.toFloat()
                ).apply {
                    interpolator = Easing.EASE_IN_OUT
                }
        }

        val alphaAnimator = ObjectAnimator
            .ofFloat(dimmer, "alpha", 1f, 0f)

        AnimatorSet().apply {
            // Uses the same test as the slide direction: 300 ms for the vertical slide on a
            // portrait phone and 500 ms for the horizontal slide.
            duration =
                    if (!resources.isLandscape() && !resources.getBoolean(R.bool.isSortOfATablet)) 300L else 500L
            playTogether(slideAnimator, alphaAnimator)
            // The listener receives both animators, so whatever runs at the end of the animation
            // can reach them directly.
            addListener(PanelCloseAnimatorListener(this@MainActivity, slideAnimator, alphaAnimator))
        }
    }

    /**
     * Only a portrait phone gets an offset, and it comes from the current entry's getBodyOffset
     * with the root height and the top and bottom insets; with no current entry it is 0.
     */
    val topInset: Int
        get() {
            if (resources.isLandscape() || resources.getBoolean(
                    R.bool.isSortOfATablet
                )
            ) {
                return 0
            }

            return backStack.currentEntry()?.getBodyOffset(
                this,
                root_layout.height,
                root_layout.systemWindowInsets.top,
                root_layout.systemWindowInsets.bottom
            ) ?: 0
        }

    /**
     * A panel that starts at the very top (topInset 0) gets square corners; any offset gives a 12
     * dp radius, which updatePanelMargins passes to the background drawable.
     */
    val headCornerRadius: Float
        get() = if (topInset == 0) 0f else dp(12)

    /**
     * Reads the remote flag on every access, so setEntries, pushEntry and showEntry always check
     * the value current at call time.
     */
    val isMaintenanceMode: Boolean
        get() {
            return SupercellId.remoteConfiguration.isEnabled(FeatureFlag.MAINTENANCE)
        }

    /**
     * Worked out again on every access; the branches are tested in order: explicit Login, explicit
     * ProfileSelector, logged in with a showable profile, logged in without one, then not logged
     * in. Example: presentationInfo is null, there is no account token, pendingLogin is non-null
     * and one saved login exists, so the result is the profile selector with the login flow on
     * top.
     */
    val createInitialEntries: Array<out BackStack.Entry>
        get() {
            return when {
                presentationInfo == PresentationInfo.Login -> // With no saved logins and no accounts, show only the login flow
                    if (SupercellId.sharedServices.savedLogins().isEmpty() && SupercellId.accounts.isEmpty()) {
                        arrayOf(
                            newLoginEntry(
                                SupercellId.pendingLogin,
                                peeking = true
                            )
                        )
                    } else {
                        // Read into a local so the null check below smart-casts it; re-reading
                        // SupercellId.pendingLogin would not allow that.
                        val pendingLogin = SupercellId.pendingLogin
                        if (pendingLogin != null) {
                            arrayOf( // Profile selector under the login flow
                                ProfileSelectorFragment.BackStackEntry(true),
                                newLoginEntry(pendingLogin, peeking = true)
                            )
                        } else {
                            arrayOf( // If we didn't have a pending login, just peek at the account list
                                ProfileSelectorFragment.BackStackEntry(true)
                            )
                        }
                    }
                // The selector's flag is true only when there is a game account token and the
                // current account can show a profile, the same test the next branch uses.
                presentationInfo == PresentationInfo.ProfileSelector -> arrayOf(
                    ProfileSelectorFragment.BackStackEntry(
                        SupercellId.sharedServices.settings.hasGameAccountToken &&
                                SupercellId.sharedServices.currentAccount?.canShowProfile == true
                    )
                )
                SupercellId.sharedServices.settings.hasGameAccountToken &&
                        SupercellId.sharedServices.currentAccount?.canShowProfile == true -> // If the user is logged in and has a profile, show the profile
                    if (!SupercellId.sharedServices.settings.socialFeatureEnabled) {
                        arrayOf<BackStack.Entry>(ProfileV1Fragment.BackStackEntry())
                    } else {
                        when {
                            presentationInfo is PresentationInfo.InviteToPlay -> arrayOf(
                                IngameInviteToPlayFragment.BackStackEntry(
                                    (presentationInfo as PresentationInfo.InviteToPlay).inviteId
                                )
                            )
                            presentationInfo == PresentationInfo.AddFriends ->
                                arrayOf(IngameAddFriendsFragment.BackStackEntry())
                            // Builds three levels so that going back from the friends list reaches
                            // the invite screen and then the profile.
                            presentationInfo == PresentationInfo.IngameFriends ->
                                arrayOf(
                                    ProfileFragment.BackStackEntry(),
                                    InviteFriendsFragment.BackStackEntry(),
                                    IngameFriendsFragment.BackStackEntry()
                                )
                            else -> {
                                // Only PublicProfile and Messages requests add an entry above the
                                // profile; any other request leaves this null, and listOfNotNull
                                // drops it.
                                val peekEntry: BackStack.Entry? =
                                    if (presentationInfo is PresentationInfo.PublicProfile) {
                                        val profile = presentationInfo as PresentationInfo.PublicProfile
                                        PublicProfileFragment.BackStackEntry(
                                            profile.accountId,
                                            profile.name,
                                            profile.tag,
                                            profile.image,
                                            null,
                                            null,
                                            false,
                                            profile.country
                                        )
                                    } else if (presentationInfo is PresentationInfo.Messages) {
                                        MessagesFragment.BackStackEntry()
                                    } else {
                                        null
                                    }

                                // In the side panel layout a Messages request is shown on its own,
                                // without the profile beneath it; in every other case the profile
                                // is the root and the peek entry, if any, sits on top.
                                if (isSidePanelLayout(this, "resources")) {
                                    if (peekEntry is MessagesFragment.BackStackEntry || peekEntry is SettingsFragment.BackStackEntry) {
                                        listOfNotNull(peekEntry).toTypedArray()
                                    } else {
                                        listOfNotNull(ProfileFragment.BackStackEntry(), peekEntry).toTypedArray()
                                    }
                                } else {
                                    listOfNotNull(ProfileFragment.BackStackEntry(), peekEntry).toTypedArray()
                                }
                            }
                        }
                    }
                // Logged in, but without a profile to show
                SupercellId.sharedServices.settings.hasGameAccountToken -> {
                    val pendingLogin = SupercellId.pendingLogin
                    val pendingRegistration = SupercellId.pendingRegistration

                    // With no accounts and no saved logins the root is the authentication screen,
                    // otherwise the profile selector.
                    val profileEntry = if (SupercellId.accounts.isEmpty()
                        && SupercellId.sharedServices.savedLogins().isEmpty()
                    ) {
                        AuthenticationFragment.BackStackEntry()
                    } else {
                        ProfileSelectorFragment.BackStackEntry()
                    }

                    when {
                        // A pending login wins over a pending registration, and both win over the
                        // tutorial; the tutorial replaces the root entry rather than sitting on
                        // top of it.
                        pendingLogin != null -> arrayOf(
                            profileEntry,
                            newLoginEntry(pendingLogin)
                        )
                        pendingRegistration != null -> arrayOf(
                            profileEntry,
                            newRegisterEntry(pendingRegistration)
                        )
                        !SupercellId.isTutorialComplete -> arrayOf(TutorialFragment.BackStackEntry(true))
                        else -> arrayOf(profileEntry)
                    }
                }
                // If user is not logged in, show the login flow and/or the profile selector
                else -> {
                    val pendingLogin = SupercellId.pendingLogin
                    val savedLogins = SupercellId.sharedServices.savedLogins()
                    if (pendingLogin != null && (SupercellId.accounts.isNotEmpty() || savedLogins.isNotEmpty())) {
                        // If the profile selector is going to be shown under the login fragment, do that
                        arrayOf(
                            ProfileSelectorFragment.BackStackEntry(), newLoginEntry(
                                pendingLogin
                            )
                        )
                    } else if (SupercellId.accounts.isEmpty() && savedLogins.isEmpty()) {
                        // No accounts, show only the login flow
                        arrayOf(
                            newLoginEntry(pendingLogin)
                        )
                    } else {
                        // Reached when accounts or saved logins exist but there is no pending
                        // login. With a pending login and no accounts, the branch above shows the
                        // login flow with those details; with neither, it shows the login flow
                        // with null details.
                        arrayOf(ProfileSelectorFragment.BackStackEntry())
                    }
                }
            }
        }

    /**
     * Fetches only when maintenance is off, presentationInfo is neither Login nor ProfileSelector,
     * the user is logged in and social features are on. A result goes to ProfileShownHandler,
     * which may switch to onboarding; an error goes to ErrorHandler, which shows an error dialog.
     */
    internal fun loadProfile(animated: Boolean) {
        val sharedServices = SupercellId.sharedServices

        if (!(SupercellId.remoteConfiguration.isEnabled(FeatureFlag.MAINTENANCE)
                    || presentationInfo == PresentationInfo.Login
                    || presentationInfo == PresentationInfo.ProfileSelector
                    || !sharedServices.isLoggedIn()
                    || !sharedServices.settings.socialFeatureEnabled)
        ) {
            sharedServices.profileManager().fetchProfile()
                .subscribe(this@MainActivity, ProfileShownHandler(animated), ErrorHandler)
        }
    }

    /**
     * Clamps the panel top between half the space below the peek and two thirds of the screen. At
     * a density of 1 with 800 px usable: 800 - 240 = 560, min = 735 / 2 + 65 = 432, max = 533, so
     * the result is 533 plus the top inset. The min test comes first, so it wins if min ever
     * exceeds max.
     */
    val getPanelTop: Int
        get() {
            val screenHeight = root_layout.height - root_layout.systemWindowInsets.top -
                    root_layout.systemWindowInsets.bottom
            val panelPeek = dp(65).roundToInt()
            val idealPanelHeight = dp(240).roundToInt()
            val currentPanelHeight = screenHeight - idealPanelHeight
            val minPanelHeight = (screenHeight - panelPeek) / 2 + panelPeek
            val maxPanelHeight = screenHeight * 2 / 3

            return (when {
                currentPanelHeight < minPanelHeight -> minPanelHeight
                currentPanelHeight > maxPanelHeight -> maxPanelHeight
                else -> currentPanelHeight
            }) + root_layout.systemWindowInsets.top
        }

    /**
     * In the side panel layout the panel is pushed right by the current entry's sidebar width,
     * computed from the root width and the left and right insets; with no entry, or in any other
     * layout, it is 0.
     */
    val panelLeftInset: Int
        get() {
            return if (isSidePanelLayout(this, "resources")) {
                backStack.currentEntry()?.getSidebarWidth(
                    this@MainActivity,
                    root_layout.width,
                    root_layout.systemWindowInsets.left,
                    root_layout.systemWindowInsets.right
                ) ?: 0
            } else {
                0
            }
        }

    /**
     * Measures the head inside the space below topInset, so the top system inset is reduced by
     * that offset and clamped at 0; it is null when there is no current entry.
     */
    val headHeight: Int?
        get() = backStack.currentEntry()?.getHeadOffset(
            this,
            root_layout.height - this.topInset,
            Math.max(
                0,
                root_layout.systemWindowInsets.top - this.topInset
            ),
            root_layout.systemWindowInsets.bottom
        )

    /**
     * The return inside let leaves the getter itself. The left inset is reduced by the part the
     * panel already covers, for example 40 - 300 clamped to 0, and start and end are swapped in
     * RTL so computeWidth always receives leading then trailing.
     */
    val headWidth: Int?
        get() {
            return backStack.currentEntry()?.let {
                val panelLeftInset = panelLeftInset
                val leading =
                    Math.max(0, root_layout.systemWindowInsets.left - panelLeftInset)
                val trailing = root_layout.systemWindowInsets.right
                val rtl = root_layout.layoutDirection == View.LAYOUT_DIRECTION_RTL
                return it.computeWidth(
                    this,
                    root_layout.width - panelLeftInset,
                    if (rtl) trailing else leading,
                    if (rtl) leading else trailing
                ) + headWidthOffset
            }
        }

    /**
     * Applies headWidth in the side panel layout and headHeight otherwise, and does nothing when
     * there is no current entry.
     */
    fun updateHeadSize() {
        if (isSidePanelLayout(this, "resources")) {
            headWidth?.let {
                head.layoutParams.width = it
                head.requestLayout()
            }
        } else {
            headHeight?.let {
                head.layoutParams.height = it
                head.requestLayout()
            }
        }
    }

    /**
     * Side panel layout: left margin from panelLeftInset. Phone: top margin from topInset and the
     * matching corner radius. A tablet without the side panel layout is left unchanged.
     */
    fun updatePanelMargins() {
        if (isSidePanelLayout(this, "resources")) {
            panel.marginLayoutParams()?.leftMargin = panelLeftInset
            panel.requestLayout()
        } else if (!resources.getBoolean(R.bool.isSortOfATablet)) {
            panel.marginLayoutParams()?.topMargin = topInset
            backgroundDrawable.setCornerRadius(headCornerRadius)
            panel.requestLayout()
        }
    }

    /**
     * Runs before onCreate, so the settings locale is applied to the context that every resource
     * lookup uses; before SupercellId is initialized the base context is used as it is.
     */
    override fun attachBaseContext(newBase: Context) {
        if (!SupercellId.isInitialized) {
            super.attachBaseContext(newBase)
            return
        }
        val locale = SupercellId.sharedServices.settings.locale

        val resources = newBase.resources
        val config = resources.configuration
        val newConfiguration = Configuration(config)
        newConfiguration.setLocale(locale)
        super.attachBaseContext(wrapContext(newBase.createConfigurationContext(newConfiguration)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps a single visible instance: any other activity still referenced here is finished
        // before this one becomes current.
        currentActivity?.get()?.let {
            if (it != this) {
                // Finish the previously running activity
                it.finish()
            }
        }
        currentActivity = WeakReference(this)

        super.onCreate(savedInstanceState)
        val supercellId = SupercellId
        // super.onCreate has already run, but nothing below runs, so no views, listeners or
        // backStack are set up on this path.
        if (!supercellId.isInitialized) {
            supercellId.dismissWithoutAnimation(this)
            return
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        this.setContentView(R.layout.activity_main)

        val sharedServices = supercellId.sharedServices
        // The environment label is shown only outside production.
        if (!sharedServices.settings.isProdEnvironment) {
            envTextView.visibility = View.VISIBLE
        }

        head_background.background = backgroundDrawable

        // Panel movement
        panel.addOnLayoutChangeListener(root_layout.layoutChangeListener)

        head.addOnLayoutChangeListener(headLayoutListener)
        // The listener is given an ActivityHolder wrapping this activity rather than the activity
        // directly.
        root_layout.onInsetsChangedListener = InsetsListener(ActivityHolder(this))

        // Lock orientation, except on Android 8.0
        if (intent.hasExtra("ORIENTATION")) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                // hasExtra has been checked, so -1 is returned only if the extra holds a value of
                // another type.
                requestedOrientation = intent.getIntExtra("ORIENTATION", -1)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Hide the status bar in the side panel layout
        if (isSidePanelLayout(this, "resources")) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // Saved state is tried first, and the intent extra is the fallback if the saved value is
        // null.
        presentationInfo = if (savedInstanceState != null) {
            // Restore presentation info from a state after process death
            savedInstanceState.getParcelable<PresentationInfo>("INFO")
                ?: intent.getParcelableExtra<PresentationInfo>("INFO")
        } else intent.getParcelableExtra<PresentationInfo>("INFO")

        // Any exception while reading or rebuilding the saved entries, or a missing list, falls
        // back to a fresh stack built from createInitialEntries.
        backStack = if (savedInstanceState != null) {
            // Restore backstack from a state after process death
            (try {
                savedInstanceState.getParcelableArrayList<BackStack.Entry>("backstack")?.let {
                    BackStack(
                        this,
                        supportFragmentManager,
                        ::animatePanelChange,
                        *it.toTypedArray()
                    )
                }
            } catch (e: Exception) {
                null
            }) ?: BackStack(
                this,
                supportFragmentManager,
                ::animatePanelChange,
                *createInitialEntries
            )
        } else {
            BackStack(
                this,
                supportFragmentManager,
                ::animatePanelChange,
                *createInitialEntries
            )
        }
        // initialize runs in both cases; start runs only on a fresh start, and a restored stack
        // waits for the first layout through RestoredLayoutAction.
        backStack.initialize()

        // Fresh start, not restored from a saved state
        if (savedInstanceState == null) {
            backStack.start()
            root_layout.awaitLayout(InitialLayoutAction(this))
        } else {
            root_layout.awaitLayout(RestoredLayoutAction(this))
        }

        // The first profile load after creation passes animated = false to ProfileShownHandler.
        loadProfile(false)

        // Register SupercellId callbacks
        SupercellId.addConfigurationListener(this)

        // Width of the head can be controlled by headWidthOffset
        if (headWidthOffset > 0) {
            // The negative right margin pushes the head past the edge by headWidthOffset, the
            // extra right padding keeps its content where it was, and the background gets a
            // positive right margin of the same size.
            head.marginLayoutParams()?.rightMargin = -headWidthOffset
            head.setPadding(
                head.paddingLeft, head.paddingTop, head.paddingRight + headWidthOffset,
                head.paddingBottom
            )
            head_background.marginLayoutParams()?.rightMargin = headWidthOffset
        }

        // Extend the body upwards by the overdraw amount
        if (getBodyOverdraw() > 0) {
            // Example: an overdraw of 24 px gives a top margin of -24 and 24 px of extra top
            // padding, so the body reaches 24 px higher while its content stays in place.
            body.marginLayoutParams()?.topMargin = -getBodyOverdraw()
            body.setPadding(
                body.paddingLeft, body.paddingTop + getBodyOverdraw(),
                body.paddingRight, body.paddingBottom
            )
        }

        // The safe call skips layouts that have no close button.
        close_panel?.setOnClickListener(CloseClickListener)

        if (isSidePanelLayout(this, "resources")) {
            val listener = rootLayoutListener
            root_layout.layoutListeners.add(listener)
            // The listener is synced with the root layout's current state at once instead of
            // waiting for the next change.
            listener.update(root_layout.currentState)
        }
    }

    /**
     * Passed to BackStack as its panel-change callback; it defers the work until the panel's next
     * layout and then runs PanelLayoutAction.
     */
    private fun animatePanelChange() {
        panel.awaitLayout(PanelLayoutAction(this))
    }

    override fun onDestroy() {
        SupercellId.removeConfigurationListener(this)
        // root_layout can be null here when onCreate returned before setContentView.
        root_layout?.let {
            it.layoutListeners.remove(rootLayoutListener)
        }

        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Passing 0 for both animations means no window transition plays when the activity finishes.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * The keyboard is hidden first; when pop returns false, the whole UI is dismissed instead.
     */
    fun handleBack() {
        hideKeyboard()
        if (!backStack.pop()) {
            SupercellId.dismiss()
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * The keys "INFO" and "backstack" must match the ones onCreate reads, or restoring falls back
     * to the initial entries.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("INFO", presentationInfo)
        outState.putParcelableArrayList("backstack", backStack.entries)

        super.onSaveInstanceState(outState)
    }

    /**
     * The head drawable animates only when system animations are enabled and the current entry
     * asks for it; with no entry the content stays visible and no image is set.
     */
    override fun onStart() {
        SupercellId.onWindowClientStart()

        val entry = backStack.currentEntry()
        backgroundDrawable.setAnimating(areAnimationsEnabled() && (entry?.isAnimated() ?: false))
        backgroundDrawable.setContentVisible(entry?.isTransparent()?.not() ?: true, false)
        backgroundDrawable.setImage(entry?.headImage(this), false)

        super.onStart()
    }

    override fun onStop() {
        // Stops the drawable's animation while the activity is not visible; onStart decides again
        // whether it should run.
        backgroundDrawable.setAnimating(false)

        SupercellId.onWindowClientStop()

        super.onStop()
    }

    override fun onSocialFeatureDisabledChanged(disableSocial: Boolean) {
        val enabled = !disableSocial
        // The state change is posted to the UI thread before the back stack is touched. The stack
        // is rebuilt only when social features become enabled and some entry requires a feature.
        runOnUiThread {
            if (backStack.entries.any { it.requiresFeature() } && enabled) {
                setEntries(
                    *createInitialEntries
                )
            }
        }
    }

    override fun onMaintenanceChanged(enabled: Boolean) {
        runOnUiThread {
            val isAlreadyInMaintenanceMode =
                backStack.currentEntry() is MaintenanceModeFragment.BackStackEntry

            // Entering maintenance replaces the whole stack, unless a maintenance entry is already
            // on top or the current entry is allowed during maintenance; leaving it rebuilds the
            // initial entries only if a maintenance entry is on top.
            if (enabled && !isAlreadyInMaintenanceMode && backStack.currentEntry()?.availableInMaintenanceMode() != true) {
                setEntries(MaintenanceModeFragment.BackStackEntry())
            } else if (!enabled && isAlreadyInMaintenanceMode) {
                setEntries(
                    *createInitialEntries
                )
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Do not allow user input while animating panels
        if (backStack.isAnimating()) {
            return true
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // These seven constants are every trim level ComponentCallbacks2 defines, so any standard
        // trim callback clears the image cache.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE ||
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
            level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN ||
            level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND ||
            level == ComponentCallbacks2.TRIM_MEMORY_MODERATE ||
            level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
        ) {
            SupercellId.clearImageAssetsFromMemoryCache()
        }
    }

    /**
     * Starts the shared lazy close animation unless the activity is already finishing, hiding the
     * keyboard first.
     */
    internal fun animatePanelChange2() {
        if (isFinishing) {
            return
        }

        hideKeyboard()

        panelAnimatorSet.start()
    }

    internal fun addListener(listener: DialogEventListener) {
        listeners[listener] = 0
    }

    internal fun removeListener(listener: DialogEventListener) {
        if (listeners.containsKey(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Example with maintenance on: [A unavailable, B unavailable, C available] becomes
     * [Maintenance, C], and [A unavailable, C available, D unavailable] becomes [Maintenance, C,
     * Maintenance]. With maintenance off the entries pass through unchanged.
     */
    fun setEntries(vararg stack: BackStack.Entry) {
        var filtered = arrayOf<BackStack.Entry>()
        for (entry in stack) {
            if (isMaintenanceMode && !entry.availableInMaintenanceMode()) {
                // Collapse consecutive unavailable entries into a single maintenance entry
                if (filtered.lastOrNull() !is MaintenanceModeFragment.BackStackEntry) {
                    filtered += MaintenanceModeFragment.BackStackEntry()
                }
            } else {
                filtered += entry
            }
        }

        backStack.setEntries(*filtered)
    }

    /**
     * Every live listener receives the same dialog; the order follows the WeakHashMap's iteration
     * order.
     */
    fun notifyListeners(dialog: AlertDialogFragment) {
        for (e in listeners) {
            e.key.onResult(dialog)
        }
    }

    /**
     * An entry that is unavailable during maintenance is replaced by a maintenance entry and
     * pushed even if one is already on top.
     */
    fun pushEntry(entry: BackStack.Entry) {
        if (isMaintenanceMode && !entry.availableInMaintenanceMode()) {
            backStack.push(MaintenanceModeFragment.BackStackEntry())
        } else {
            backStack.push(entry)
        }
    }

    /**
     * Unlike pushEntry, this does nothing when a maintenance entry is already current, and the
     * substitute is shown without the given transition.
     */
    fun showEntry(entry: BackStack.Entry, t: BackStack.Transition? = null) {
        if (isMaintenanceMode && !entry.availableInMaintenanceMode()) {
            if (backStack.currentEntry() is MaintenanceModeFragment.BackStackEntry) {
                return
            }
            backStack.show(MaintenanceModeFragment.BackStackEntry())
        } else {
            backStack.show(entry, t)
        }
    }

    /**
     * The DorbeVel setting picks which login flow class is created; both receive the same details
     * and peeking flag.
     */
    fun newLoginEntry(
        loginDetails: IdLoginDetails? = null,
        peeking: Boolean = false
    ): BackStack.Entry {
        val isDorbeVel = SupercellId.sharedServices.settings.isDorbeVel

        return if (isDorbeVel) {
            DorbeVelLoginFlowFragment.BackStackEntry(loginDetails, peeking)
        } else {
            LoginFlowFragment.BackStackEntry(loginDetails, peeking)
        }
    }

    /**
     * Picks the register flow variant with the same DorbeVel setting that newLoginEntry uses.
     */
    fun newRegisterEntry(registration: IdPendingRegistration?): BackStack.Entry {
        val isDorbeVel = SupercellId.sharedServices.settings.isDorbeVel

        return if (isDorbeVel) {
            DorbeVelRegisterFlowFragment.BackStackEntry(registration)
        } else {
            RegisterFlowFragment.BackStackEntry(registration)
        }
    }

    /**
     * The exception is normalized before the dialog is built; the shared "errorDialog" tag means a
     * new error replaces any error dialog already showing.
     */
    fun showError(error: Exception, onDismiss: ((AlertDialogFragment) -> Unit)? = null) {
        Log.getStackTraceString(error)
        val finalDialog = ErrorDialogFactory.create(NormalizedError.fromException(error))
        finalDialog.setDismissCallback(onDismiss)
        showDialog(finalDialog, "errorDialog")
    }

    fun showErrorMessage(error: String, onDismiss: ((AlertDialogFragment) -> Unit)? = null) {
        // Same as showError, but the message starts from a plain string rather than an exception.
        val finalDialog = ErrorDialogFactory.create(NormalizedError.fromError(error))
        finalDialog.setDismissCallback(onDismiss)
        showDialog(finalDialog, "errorDialog")
    }

    fun showErrorDialog(
        title: String,
        message: String,
        button: String,
        onDismiss: ((AlertDialogFragment) -> Unit)? = null
    ) {
        // Builds the dialog from explicit texts instead of a normalized error, yet uses the same
        // tag, so it also replaces any open error dialog.
        val finalDialog = MessageDialogFactory.create(title, message, button)
        finalDialog.setDismissCallback(onDismiss)
        showDialog(finalDialog, "errorDialog")
    }

    fun showDialog(dialogFragment: androidx.fragment.app.DialogFragment, tag: String) {
        // After the state has been saved, a fragment transaction commit would throw
        // IllegalStateException, so the dialog is dropped instead.
        if (supportFragmentManager.isStateSaved) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        // The old dialog with the same tag is removed in the same transaction that shows the new
        // one, so at most one dialog per tag is shown.
        val prev = supportFragmentManager.findFragmentByTag(tag)
        if (prev != null) {
            ft.remove(prev)
        }
        dialogFragment.show(ft, tag)
    }
}
