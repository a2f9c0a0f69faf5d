/*
 * Shows an intro tutorial as two linked ViewPagers. A content pager is filled by PageAdapter, and
 * an image pager is filled by ImageAdapter; the image pager's scroll and image scaling follow
 * every scroll of the content pager. Both adapters check socialFeatureEnabled in the same way, so
 * they both have 4 pages, or both have 5. BackStackEntry holds a single first-page flag, parcelled
 * as one int. From that flag it picks the navigation fragment, whether leaving is allowed and
 * whether the slide animation is used. The fragment itself uses the flag to choose which toolbar
 * views to show.
 */
package com.sellerex.id.ui.tutorial

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.h_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as a0_2
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable
import kotlinx.android.synthetic.main.fragment_tutorial.*
import kotlinx.android.synthetic.main.fragment_tutorial_navigation.*
import app.dialog.AnimatedFragment
import app.dialog.BaseLandscapeBackButtonFragment
import app.dialog.HeadNoneFragment
import app.dialog.NavigationNoneFragment
import app.dialog.isTablet
import app.ui.runAfterLayout
import animation.Easing
import tutorial.TutorialContentFragment
import tutorial.TutorialCoverFragment
import tutorial.TutorialImageFragment
import tutorial.advanceTutorial
import extensions.ActivityUtils
import extensions.mainActivity

/**
 * Inflates fragment_tutorial and wires its pagers in onViewCreated; the content pager's adapter
 * must be set before the listener can drive the image pager.
 */
class TutorialFragment : BaseFragment() {

    /**
     * Navigation bar used on phones for pages after the first. It shows back and close buttons
     * plus the divider.
     */
    class NavigationButtonsFragment : AnimatedFragment() {
        override val backButton: View? get() = navigation_back_button
        override val closeButton: View? get() = navigation_close_button

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_tutorial_navigation, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            backButton?.visibility = View.VISIBLE
            closeButton?.visibility = View.VISIBLE

            // Null views are dropped from the list, and targetViews is filled before
            // super.onViewCreated runs, so the base call sees the final list.
            targetViews = listOf(backButton, closeButton, navigation_divider).filterNotNull()

            super.onViewCreated(view, savedInstanceState)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    /**
     * Navigation bar used on phones for the first page. It shows the logo and a skip button
     * instead of back and close.
     */
    class NavigationLogoFragment : AnimatedFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_tutorial_navigation, container, false)

        /**
         * Each view starts fully transparent and, once laid out, fades to opaque over 300 ms after
         * a 300 ms delay. The isAdded check skips the fade if the fragment was detached before
         * layout finished.
         */
        override fun animateInView(view: View) {
            listOf(navigation_logo, skip_button, navigation_divider).filterNotNull().forEach { v ->
                v.alpha = 0f
                v.runAfterLayout {
                    if (isAdded) {
                        v.animate()
                            .alpha(1f)
                            .setStartDelay(300)
                            .setDuration(300)
                            .setInterpolator(Easing.LINEAR)
                            .start()
                    }
                }
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            navigation_logo?.visibility = View.VISIBLE
            skip_button?.visibility = View.VISIBLE
            // The analytics event is logged even when mainActivity is null; in that case the
            // tutorial simply does not advance.
            skip_button?.setOnClickListener {
                SupercellId.sharedServices.analytics.trackEvent("Intro", "click", "Skip")
                mainActivity?.advanceTutorial()
            }

            targetViews = listOf(navigation_logo, skip_button, navigation_divider).filterNotNull()

            super.onViewCreated(view, savedInstanceState)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    /**
     * Builds content pages on demand. Each getItem call invokes a factory and so returns a new
     * fragment instance.
     */
    class PageAdapter(fragmentManager: FragmentManager) : a0_2(fragmentManager) {
        private object IntroPage1: Function0<Fragment> {
            override fun invoke() = TutorialCoverFragment().also {
                // Reuses any existing arguments bundle so the analytics label is added without
                // dropping other values.
                it.arguments = (it.arguments ?: Bundle()).apply {
                    putString("analyticsLabel", "Intro 1")
                }
            }
        }
        private object IntroPage2: Function0<Fragment> {
            override fun invoke() = TutorialContentFragment.newInstance(
                imageName = "tutorial_2.png",
                titleId = "tutorial_title_page_1",
                textId = "tutorial_content_page_1",
                buttonTextId = "tutorial_action_btn_page_1",
                analyticsLabel = "Intro 2"
            )
        }
        private object IntroPage3: Function0<Fragment> {
            override fun invoke() = TutorialContentFragment.newInstance(
                imageName = "tutorial_3.png",
                titleId = "tutorial_title_page_2",
                textId = "tutorial_content_page_2",
                buttonTextId = "tutorial_action_btn_page_2",
                analyticsLabel = "Intro 3"
            )
        }
        private object IntroPage4: Function0<Fragment> {
            override fun invoke() = TutorialContentFragment.newInstance(
                imageName = "tutorial_4.png",
                titleId = "tutorial_title_page_3",
                textId = "tutorial_content_page_3",
                buttonTextId = if (SupercellId.sharedServices.configuration.socialFeatureEnabled) {
                    "tutorial_action_btn_page_3"
                } else {
                    "tutorial_action_btn_page_4"
                },
                analyticsLabel = "Intro 4"
            )
        }
        private object IntroPage5: Function0<Fragment> {
            override fun invoke() = TutorialContentFragment.newInstance(
                imageName = "tutorial_5.png",
                titleId = "tutorial_title_page_4",
                textId = "tutorial_content_page_4",
                buttonTextId = "tutorial_action_btn_page_4",
                analyticsLabel = "Intro 5"
            )
        }
        /**
         * Holds 4 factories, or 5 when socialFeatureEnabled is true. ImageAdapter applies the same
         * rule, so the two pagers' page counts stay equal.
         */
        val pageFactories: Array<Function0<Fragment>> = arrayOf(
            IntroPage1,
            IntroPage2,
            IntroPage3,
            IntroPage4
        ).let { pages ->
            if (SupercellId.sharedServices.configuration.socialFeatureEnabled) {
                pages + IntroPage5
            } else {
                pages
            }
        }

        override fun getCount(): Int = pageFactories.size

        /**
         * A position outside 0 until getCount throws ArrayIndexOutOfBoundsException; the ViewPager
         * only asks for positions below getCount.
         */
        override fun getItem(position: Int): Fragment = pageFactories[position]()
    }

    /**
     * Provides one image fragment per content page. Image n lines up with content page n,
     * including the cover at index 0.
     */
    class ImageAdapter(fragmentManager: FragmentManager) : a0_2(fragmentManager) {
        private object TutorialImage1: Function0<Fragment> {
            override fun invoke() = TutorialImageFragment.newInstance("tutorial_1.png")
        }
        private object TutorialImage2: Function0<Fragment> {
            override fun invoke() = TutorialImageFragment.newInstance("tutorial_2.png")
        }
        private object TutorialImage3: Function0<Fragment> {
            override fun invoke() = TutorialImageFragment.newInstance("tutorial_3.png")
        }
        private object TutorialImage4: Function0<Fragment> {
            override fun invoke() = TutorialImageFragment.newInstance("tutorial_4.png")
        }
        private object TutorialImage5: Function0<Fragment> {
            override fun invoke() = TutorialImageFragment.newInstance("tutorial_5.png")
        }
        val pageFactories: Array<Function0<Fragment>> = arrayOf(
            TutorialImage1,
            TutorialImage2,
            TutorialImage3,
            TutorialImage4
        ).let { pages ->
            if (SupercellId.sharedServices.configuration.socialFeatureEnabled) {
                pages + TutorialImage5
            } else {
                pages
            }
        }

        override fun getCount(): Int = pageFactories.size

        override fun getItem(position: Int): Fragment = pageFactories[position]()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the value is not a BackStackEntry. A null result, or isFirstPage
        // being false, takes the else branch, which shows only the end logo and wires no skip
        // handler.
        if ((h_2.i(this) as BackStackEntry?)?.isFirstPage == true) {
            toolbar_logo?.visibility = View.VISIBLE
            toolbar_skip_button?.visibility = View.VISIBLE

            toolbar_skip_button?.setOnClickListener {
                SupercellId.sharedServices.analytics.trackEvent("Intro", "click", "Skip")
                mainActivity?.advanceTutorial()
            }
        } else {
            toolbar_logo_end?.visibility = View.VISIBLE
        }

        val pageAdapter = PageAdapter(childFragmentManager)
        pager.adapter = pageAdapter
        indicator.setupWithViewPager(pager, true)

        // Keeps the image pager in step with the content pager and scales the image closest to the centre
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                imagePager?.apply {
                    // The value is negative, so images move upward; scale 0.7 is used for every
                    // image that is not nearest the centre.
                    val maxTranslation = ActivityUtils.dpToPx(-20).toFloat()
                    val scaleRatio = 0.7f
                    // In right-to-left layouts the shift is negated. For example, position 1 with
                    // offset 0.25 gives 1.25 left-to-right and -1.25 right-to-left.
                    val shift = (position + positionOffset) * if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -1 else 1
                    val roundShift = Math.rint(shift.toDouble()).toFloat()
                    // dif runs from 0 at a settled page to 1 halfway between pages. For shift
                    // 1.25, roundShift is 1 and dif is 0.25 / 0.5 = 0.5. For shift 1.5, rint
                    // rounds to 2 and dif is 1.
                    val dif = Math.abs(shift - roundShift) / 0.5f // 0.5 as half of offset

                    // For dif 0.5 this gives scale 0.85 and an imageOffset of half of
                    // maxTranslation. At dif 1 the scale reaches 0.7, the same as scaleRatio, so
                    // there is no jump when roundShift changes page.
                    val scale = 1f - 0.3f * dif
                    val imageOffset = dif * maxTranslation

                    // Scrolls the image pager by the same fraction of its own width, so shift 1.25
                    // scrolls it 1.25 widths.
                    val offset = (shift * width).toInt()
                    scrollX = offset

                    (0 until childCount).forEach { i ->
                        val child = getChildAt(i)
                        // Only the child whose index equals the absolute rounded shift gets the
                        // interpolated scale and offset. The absolute value maps negative
                        // right-to-left shifts back to indexes. All other children rest at 0.7
                        // scale and full translation.
                        if (i == Math.abs(roundShift.toInt())) {
                            child.findViewById<ImageView>(R.id.image)?.scaleX = scale
                            child.findViewById<ImageView>(R.id.image)?.scaleY = scale
                            child.findViewById<ImageView>(R.id.image)?.translationY = imageOffset
                        } else {
                            child.findViewById<ImageView>(R.id.image)?.scaleX = scaleRatio
                            child.findViewById<ImageView>(R.id.image)?.scaleY = scaleRatio
                            child.findViewById<ImageView>(R.id.image)?.translationY = maxTranslation * 1
                        }
                    }
                }
            }
        })

        // With 4 pages the limit is 3 and with 5 pages it is 4, so no image page is ever farther
        // than the limit from the current one. The minimum of 1 guards tiny page counts.
        imagePager?.offscreenPageLimit = Math.max(1, pageAdapter.pageFactories.size - 1)
        imagePager?.adapter = ImageAdapter(childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tutorial, container, false)

    /**
     * Back stack record for this screen. The single isFirstPage flag is its whole state, used for
     * parcelling, equality and hashing.
     */
    class BackStackEntry(val isFirstPage: Boolean) : BackStack.Entry(), KParcelable {
        override val fragmentClass: Class<out BaseFragment> = TutorialFragment::class.java

        override fun computeWidth(mainActivity: MainActivity, minimumWidth: Int, maximumWidth: Int, stableHeight: Int): Int = 0

        override fun getSidebarWidth(mainActivity: MainActivity, minimumWidth: Int, maximumWidth: Int, stableHeight: Int): Int = 0

        // On tablets, the first page has no navigation bar and later pages get a landscape back
        // button. On phones, the first page gets the logo bar and later pages get back and close
        // buttons.
        override fun getNavigationClass(mainActivity: MainActivity): Class<out AnimatedFragment> =
            if (mainActivity.resources.isTablet) {
                if (isFirstPage) {
                    NavigationNoneFragment::class.java
                } else {
                    BaseLandscapeBackButtonFragment::class.java
                }
            } else {
                if (isFirstPage) {
                    NavigationLogoFragment::class.java
                } else {
                    NavigationButtonsFragment::class.java
                }
            }

        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> =
            HeadNoneFragment::class.java

        // Returns false only when all three hold: the device is a tablet, this is not the first
        // page, and the social feature is enabled.
        override fun canLeave(mainActivity: MainActivity): Boolean =
            !mainActivity.resources.isTablet ||
                    isFirstPage ||
                    !SupercellId.sharedServices.configuration.socialFeatureEnabled

        override fun usesSlideAnimation(): Boolean = !isFirstPage

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                // Any nonzero int reads back as true, matching the 1 or 0 written by
                // writeToParcel.
                override fun createFromParcel(source: Parcel) =
                    BackStackEntry(source.readInt() != 0)

                override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isFirstPage) 1 else 0)
        }

        // Two entries are equal exactly when their isFirstPage flags match, and hashCode returns 1
        // or 0 to stay consistent with this.
        override fun equals(other: Any?) = this === other || (other is BackStackEntry && isFirstPage == other.isFirstPage)

        override fun hashCode() = if (isFirstPage) 1 else 0

        override fun toString() = "BackStackEntry(isFirstPage=$isFirstPage)"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
