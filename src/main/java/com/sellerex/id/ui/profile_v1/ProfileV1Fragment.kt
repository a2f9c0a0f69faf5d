/*
 * Builds a profile screen from two fragments: a body that hosts a two-page tab pager and a head
 * that shows the account email, its own tab bar and an entry animation. Both tab bars drive the
 * same pager once the body calls HeadFragment.attachPager with it. Until then, or after the body's
 * view is destroyed, the head works on its own: it records the chosen tab in selectedTab, and the
 * body applies that value when its view state is restored. BackStackEntry registers this screen on
 * the main activity's back stack and computes the head's offset and width from the sizes it is
 * given.
 */
package com.sellerex.id.ui.profile_v1

import android.animation.ValueAnimator
import android.graphics.PointF
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as a0_2
import androidx.viewpager.widget.RtlViewPager
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable
import com.sellerex.id.view.EdgeAntialiasingImageView
import views.TabIconAnimator
import views.ViewUtils
import app.icons.ShadowDrawable
import app.profile.ui.AnimatedPathDrawable
import app.profile.ui.ArcAnimationListener
import app.profile.ui.ArcDrawable
import app.profile.ui.CheckmarkAnimationListener
import app.profile.ui.CheckmarkDrawable
import app.profile.ui.ConnectedGamesFragment
import app.profile.ui.ProfileSettingsFragment
import app.profile.ui.TabUtils
import animation.Easing
import audio.SoundPlayer
import util.ActivityUtils
import kotlin.math.max

class ProfileV1Fragment : BaseFragment() {

    /**
     * Head panel placed in the activity's R.id.head container. It looks for the body fragment in
     * the same fragment manager in both directions, so either fragment can create its view first.
     */
    class HeadFragment : BaseFragment() {

        /**
         * Tab index chosen while no pager was attached, or restored from saved state under the key
         * "selectedTab". It is applied to the pager once and then cleared, so a null value means
         * nothing is pending.
         */
        @JvmField
        var selectedTab: Int? = null

        /**
         * Wires the head's tab views to the pager, or to standalone handling when pager is null.
         * Each call sets up the tabs again, so calling it with null from the body's onDestroyView
         * swaps the click handling back to the standalone branch.
         */
        fun attachPager(pager: ViewPager?) {
            val tabLayout = view?.findViewById<FrameLayout>(R.id.head_tab_bar)
            if (tabLayout != null) {
                var tabs = TabUtils.getTabViews(tabLayout)
                TabUtils.setupTabs(
                    requireContext(),
                    tabs,
                    pager
                ) { v, i ->
                    if (pager != null) {
                        // Changing currentItem moves the pager. Tapping the tab that is already
                        // showing only plays the switch sound and runs the icon animation.
                        if (pager.currentItem != i) {
                            pager.currentItem = i
                        } else {
                            SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.TAB_SWITCH)
                            val tabIconLeft =
                                v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
                            val tabIconRight =
                                v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
                            TabIconAnimator.animate(tabIconLeft, tabIconRight)
                        }
                    } else {
                        // With no pager, the head highlights the tab itself and keeps the index in
                        // selectedTab for the body to apply later.
                        TabUtils.updateTabSelection(context, tabs, i)
                        SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.TAB_SWITCH)
                        val tabIconLeft =
                            v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
                        val tabIconRight =
                            v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
                        TabIconAnimator.animate(tabIconLeft, tabIconRight)

                        selectedTab = i

                        val mainActivity = ActivityUtils.mainActivity(this)
                        if (mainActivity != null) {
                            // Pop everything above the last profile entry off the back stack
                            var entries = mainActivity.entries
                            // indexOfLast returns -1 when no profile entry is on the stack, and
                            // then the stack is left as it is.
                            val index = entries.indexOfLast { it is BackStackEntry }
                            if (index > -1) {
                                mainActivity.setEntries(
                                    *entries.take(index + 1).toTypedArray()
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * Only updates the highlighted tab. It never moves a pager.
         */
        fun selectTab(i: Int) {
            val tabLayout = view?.findViewById<FrameLayout>(R.id.head_tab_bar)
            if (tabLayout != null) {
                var tabs = TabUtils.getTabViews(tabLayout)
                TabUtils.updateTabSelection(context, tabs, i)
            }
        }


        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("selectedTab")) {
                    // Restores a tab that was chosen before the pager existed, so it survives
                    // recreation of the fragment.
                    selectedTab = savedInstanceState.getInt("selectedTab")
                }
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.fragment_profile_v1_head, container, false)
        }

        override fun onSaveInstanceState(outState: Bundle) {
            // Writes nothing when selectedTab is null, so after a restore containsKey in onCreate
            // keeps the field null.
            selectedTab?.let {
                outState.putInt("selectedTab", it)
            }
            super.onSaveInstanceState(outState)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            requireView().findViewById<TextView>(R.id.emailTextView)?.run {
                text = SupercellId.sharedServices.currentEmail()
            }

            // Starts in standalone mode, because the parent's pager may not exist yet;
            // onActivityCreated attaches it later. A parent whose view came first, and which
            // found no head view to attach to, is attached here.
            val parentPager = parentFragmentManager.fragments.filterIsInstance<ProfileV1Fragment>().firstOrNull { it.view != null }?.pager
            attachPager(parentPager)
            // A pager with no adapter yet is treated like no pager: the pending or default tab is
            // only highlighted.
            if (parentPager != null && parentPager.adapter != null) {
                selectedTab?.let {
                    parentPager.currentItem = it
                }
                selectedTab = null
                selectTab(parentPager.currentItem)
            } else {
                // For example, on a first launch selectedTab is null, so tab 0 is highlighted.
                selectTab(selectedTab ?: defaultTab)
            }

            requireView().findViewById<FrameLayout>(R.id.blueArea)?.run {
                ActivityUtils.mainActivity(this@HeadFragment)?.let { activity ->
                    val d = ShadowDrawable(activity)
                    d.setShadowSides(true, false)
                    background = d
                }
            }

            view.findViewById<ImageView>(R.id.checkmarkstripLeftInset)?.run {
                setImageDrawable(AnimatedPathDrawable.create())
            }

            val resources = resources
            // In right-to-left layouts each container gets a negative end margin of shadowWidth,
            // and the root and content also get the same amount of extra end padding. The box
            // reaches under the shadow edge, and its content keeps its position.
            if (ActivityUtils.isRtl(resources)) {
                val shadowWidth = resources.getDimensionPixelSize(R.dimen.head_shadow_width)
                view.findViewById<FrameLayout>(R.id.root)?.run {
                    ViewUtils.setEndMargin(this, -shadowWidth)
                    ViewUtils.setPaddingEnd(this, paddingEnd + shadowWidth)
                }
                view.findViewById<LinearLayout>(R.id.content)?.run {
                    ViewUtils.setEndMargin(this, -shadowWidth)
                    ViewUtils.setPaddingEnd(this, this.paddingEnd + shadowWidth)
                }

                view.findViewById<FrameLayout>(R.id.head_tab_bar)?.run {
                    ViewUtils.setEndMargin(this, -shadowWidth)
                }

                val tabButtonInsetEnd =
                    view.resources.getDimensionPixelSize(R.dimen.tab_button_inset_end)

                view.findViewById<View>(R.id.head_tab_bar_background)?.run {
                    ViewUtils.setEndMargin(this, shadowWidth)
                }

                // Each tab button's end margin becomes shadowWidth minus tabButtonInsetEnd, which
                // offsets the shift applied to the tab bar above.
                view.findViewById<FrameLayout>(R.id.head_tab_bar)?.run {
                    TabUtils.getTabViews(this).forEach { v ->
                        ViewUtils.setEndMargin(
                            v,
                            -tabButtonInsetEnd + shadowWidth
                        )
                    }
                }

            }

        }

        /**
         * On ENTER the checkmark strip and labels are rebuilt and animated in a fixed timeline.
         * Other animation types only run the base implementation.
         */
        override fun runAnimation(view: View, type: BaseFragment.AnimationType, instant: Boolean) {
            super.runAnimation(view, type, instant)

            if (type == BaseFragment.AnimationType.ENTER) {
                this.view?.findViewById<View>(R.id.checkmarkstrip)?.run {

                    // A new ArcDrawable is created on each entry, so the arc always starts from
                    // zero progress.
                    val arcDrawable = ArcDrawable()
                    findViewById<ImageView>(R.id.checkmarkstripCenterCircle).setImageDrawable(
                        arcDrawable
                    )
                    arcDrawable.run {
                        animator?.cancel()
                        animator = null
                        setProgress(0f)
                        invalidateSelf()
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        animator.interpolator = DecelerateInterpolator()
                        // The arc starts after 1060 ms and runs for 660 ms, so it ends at 1720 ms.
                        // That is the same moment the checkmark below ends (1280 + 440).
                        animator.startDelay = 1060
                        animator.duration = 660
                        animator.addUpdateListener(
                            ArcAnimationListener(arcDrawable)
                        )
                        animator.start()
                        this.animator = animator
                    }

                    val leftDrawable = AnimatedPathDrawable.create()
                    findViewById<ImageView>(R.id.checkmarkstripLeft).setImageDrawable(leftDrawable)
                    leftDrawable.startAnimation()

                    // The right strip is a horizontal path from (40, 20) to (0, 20), both scaled
                    // by the screen density, so it is drawn from right to left.
                    val rightDrawable =
                        AnimatedPathDrawable(
                            arrayOf(
                                PointF(40f * ActivityUtils.density, ActivityUtils.density * 20f),
                                PointF(ActivityUtils.density * 0f, ActivityUtils.density * 20f)
                            )
                        )
                    findViewById<ImageView>(R.id.checkmarkstripRight).setImageDrawable(
                        rightDrawable
                    )
                    rightDrawable.startAnimation()

                    val checkmarkDrawable = CheckmarkDrawable()
                    findViewById<ImageView>(R.id.checkmarkstripCheckmark).setImageDrawable(
                        checkmarkDrawable
                    )
                    checkmarkDrawable.run {
                        animator?.cancel()
                        animator = null
                        setProgress(0f)
                        progressValue = 0f
                        updatePaintColor()
                        invalidateSelf()
                        // The DecelerateInterpolator is passed to the listener instead of being
                        // set on the animator, so the animator keeps ValueAnimator's default
                        // interpolator.
                        val interpolator = DecelerateInterpolator()
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        animator.startDelay = 1280
                        animator.duration = 440
                        animator.addUpdateListener(
                            CheckmarkAnimationListener(
                                checkmarkDrawable,
                                interpolator
                            )
                        )
                        animator.start()
                        this.animator = animator
                    }
                }

                // The label fades to half opacity between 1400 and 2500 ms. The email below ends
                // later, at 2600 ms (1600 + 1000).
                this.view?.findViewById<TextView>(R.id.loggedInLabel)?.run {
                    translationY = ActivityUtils.dp(8).toFloat()
                    alpha = 0f
                    animate()
                        .translationY(ActivityUtils.dp(0).toFloat())
                        .alpha(0.5f)
                        .setStartDelay(1400)
                        .setDuration(1100)
                        .setInterpolator(Easing.DECELERATE)
                        .start();
                }

                this.view?.findViewById<TextView>(R.id.emailTextView)?.run {
                    translationY = ActivityUtils.dp(8).toFloat()
                    alpha = 0f
                    animate()
                        .translationY(ActivityUtils.dp(0).toFloat())
                        .alpha(1f)
                        .setStartDelay(1600)
                        .setDuration(1000)
                        .setInterpolator(Easing.DECELERATE)
                        .start()
                }
            }
        }
    }

    /**
     * Creates a new page fragment on each getItem call. The array order fixes the tab indices: 0
     * is the connected games page and 1 is the settings page. A position outside 0..1 throws.
     */
    class TabPagerAdapter(fm: FragmentManager) : a0_2(fm) {
        private val pageFactories = arrayOf<() -> Fragment>(
            { ConnectedGamesFragment() },
            { ProfileSettingsFragment() },
        )

        override fun getCount(): Int {
            return pageFactories.size
        }

        override fun getItem(position: Int): Fragment {
            return pageFactories[position]()
        }
    }

    /**
     * Holds no state: writeToParcel writes nothing and the Parcel constructor reads nothing, so
     * every restored entry is the same as a new one.
     */
    class BackStackEntry() : BackStack.Entry(), KParcelable {
        override val fragmentClass: Class<out BaseFragment> = ProfileV1Fragment::class.java

        constructor(parcel: Parcel) : this()

        override fun usesSlideAnimation() = false

        override fun requiresFeature() = true

        override fun getHeadClass(mainActivity: MainActivity) =
            HeadFragment::class.java

        override fun getHeadOffset(
            mainActivity: MainActivity,
            actionBarHeight: Int,
            sidebarWidth: Int,
            endInset: Int
        ): Int {
            // The head offset and the sidebar width come from the shared companion helpers, so
            // other code can compute the same values without an entry.
            return computeHeadTop(actionBarHeight, sidebarWidth, endInset)
        }

        override fun getBodyOffset(
            activity: MainActivity,
            actionBarHeight: Int,
            sidebarWidth: Int,
            endInset: Int
        ): Int {

            // Treating one dp as one pixel, actionBarHeight 1000 with sidebarWidth and endInset 0
            // leaves 1000 ≥ 460, so the offset is 100. With 400 left, the offset is 0.
            if (actionBarHeight - sidebarWidth - endInset >= ActivityUtils.roundPx(
                    ActivityUtils.dp(
                        460
                    )
                )
            ) {
                return ActivityUtils.roundPx(actionBarHeight * 0.1f)
            }
            return 0;
        }

        override fun computeWidth(
            mainActivity: MainActivity,
            actionBarHeight: Int,
            sidebarWidth: Int,
            endInset: Int
        ): Int {
            // A fixed 200 dp, rounded to pixels, plus the sidebarWidth passed in.
            return ActivityUtils.roundPx(ActivityUtils.dp(200)) + sidebarWidth;
        }

        override fun getSidebarWidth(
            mainActivity: MainActivity,
            actionBarHeight: Int,
            sidebarWidth: Int,
            endInset: Int
        ): Int {
            // The head width is reported as the sidebar width. It comes from computeHeadWidth and
            // includes the sidebarWidth argument.
            return computeHeadWidth(actionBarHeight, sidebarWidth, endInset)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> =
                object : Parcelable.Creator<BackStackEntry> {
                    override fun createFromParcel(source: Parcel): BackStackEntry {
                        return BackStackEntry(source)
                    }

                    override fun newArray(size: Int): Array<BackStackEntry?> {
                        return arrayOfNulls(size)
                    }
                }

            // Remaining space clamped between 175dp and 220dp
            @JvmStatic
            fun computeHeadWidth(
                actionBarHeight: Int,
                sidebarWidth: Int,
                endInset: Int
            ): Int {
                // Treating one dp as one pixel, with actionBarHeight 800, sidebarWidth 50 and
                // endInset 30: contentHeight is 720, and 720 − 320 = 400 is clamped to 220, so the
                // result is 270. A contentHeight of 450 gives 130, which is raised to 175, for
                // 225.
                val contentHeight = actionBarHeight - sidebarWidth - endInset
                val headWidth = contentHeight - ActivityUtils.dp(320)
                val minWidth = ActivityUtils.dp(175)
                val maxWidth = ActivityUtils.dp(220)

                var width: Float
                if (headWidth < minWidth) {
                    width = minWidth
                } else if (headWidth > maxWidth) {
                    width = maxWidth
                } else {
                    width = headWidth
                }

                return sidebarWidth + ActivityUtils.roundPx(width);
            }

            // Zero when less than 40dp would be left beside the content
            @JvmStatic
            fun computeHeadTop(
                actionBarHeight: Int,
                sidebarWidth: Int,
                endInset: Int
            ): Int {
                // The larger of 320 dp plus endInset and 52.3% of actionBarHeight, plus 220 dp.
                // Treating one dp as one pixel, actionBarHeight 1000 gives max(320, 523) + 220 =
                // 743.
                val headWidth =
                    max(
                        ActivityUtils.dp(320) + endInset,
                        actionBarHeight * 0.523f
                    ) + ActivityUtils.dp(220)

                // Continuing the example with sidebarWidth 0: top is 1000 − 743 = 257 and minTop
                // is 40, so 257 is returned. actionBarHeight 500 gives 500 − 540 = −40, so the
                // result is 0.
                var top = actionBarHeight - ActivityUtils.roundPx(headWidth)
                val minTop = ActivityUtils.roundPx(ActivityUtils.dp(40)) + sidebarWidth
                if (top >= minTop) return top
                return 0
            }
        }
    }

    companion object {
        /**
         * Tab shown in the head when neither a pager nor a pending selection exists.
         */
        const val defaultTab = 0
    }

    /**
     * Looks the pager up in the current view on each access, so it reflects whichever view is
     * attached at the time.
     */
    val pager: ViewPager
        get() =
            view?.findViewById<RtlViewPager>(R.id.tab_pager_v1) as ViewPager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter uses childFragmentManager, so the page fragments belong to this fragment and
        // not to the activity.
        var pagerAdapter = TabPagerAdapter(childFragmentManager)
        pager.adapter = pagerAdapter

        // The head is found by its container id, R.id.head, among the fragments of the same
        // manager. It may not exist yet, and then the head attaches itself from its own
        // onViewCreated.
        val head = this.fragmentManager?.fragments
            ?.filter { it.id == R.id.head }
            ?.filterIsInstance<HeadFragment>()
            ?.firstOrNull()

        head?.attachPager(pager)

        val tabLayout = view?.findViewById<LinearLayout>(R.id.tabs)
        if (tabLayout != null) {
            var tabs = TabUtils.getTabViews(tabLayout)
            var i = 0
            // The first tab gets the start background and the last gets the end background. Middle
            // tabs keep their layout background, and a single tab gets only the start one.
            tabs.forEach { v ->
                val index = i++
                if (index == 0) {
                    v.setBackgroundResource(R.drawable.tab_button_start)
                } else if (index == tabs.size - 1) {
                    v.setBackgroundResource(R.drawable.tab_button_end)
                }
            }
            // The body's own tab bar drives the same pager with the same rule as the head: tapping
            // the current tab only replays the sound and the icon animation.
            TabUtils.setupTabs(
                requireContext(),
                tabs,
                pager
            ) { v, i ->
                if (pager.currentItem != i) {
                    pager.currentItem = i
                } else {
                    SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.TAB_SWITCH)
                    val tabIconLeft =
                        v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left)
                    val tabIconRight = v.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
                    TabIconAnimator.animate(tabIconLeft, tabIconRight)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_v1, container, false)
    }

    override fun onDestroyView() {
        val head = this.fragmentManager?.fragments
            ?.filter { it.id == R.id.head }
            ?.filterIsInstance<HeadFragment>()
            ?.firstOrNull()
        // Detaching before the view goes away switches the head to standalone handling, so its
        // tabs stop driving a pager whose view is being destroyed.
        head?.attachPager(null)
        super.onDestroyView()
    }

    /**
     * Runs after the pager has restored its own page. A pending head selection then overrides that
     * page once, and both tab bars are synced to pager.currentItem.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val head = this.fragmentManager?.fragments
            ?.filter { it.id == R.id.head }
            ?.filterIsInstance<HeadFragment>()
            ?.firstOrNull()

        head?.run {
            selectedTab?.let {
                // Setting currentItem here moves the pager to the tab picked while the head was
                // standalone. Clearing selectedTab afterwards stops the same index from being
                // applied again on a later restore.
                pager.currentItem = it
            }
            selectedTab = null
            selectTab(pager.currentItem)
        }

        // Highlights the body's tab bar to match the pager after the restore, the same way the
        // head's tab bar is updated above.
        view?.findViewById<LinearLayout>(R.id.tabs)?.run {
            var tabs = TabUtils.getTabViews(this)
            TabUtils.updateTabSelection(this@ProfileV1Fragment.context, tabs, pager.currentItem)
        }

    }
}
