/*
 * Builds a help screen of question and answer rows from localized strings whose keys share a
 * prefix taken from the fragment arguments, and defines two back stack entry types that open it.
 * onViewCreated scans the string keys, pairs each numbered heading with its description (or a
 * phone variant), sorts the pairs by number and inflates one expandable row per pair into
 * faq_content. The two entries set different prefixes, head and navigation classes and pane widths
 * for MainActivity. Their only state is showProfile, which drives equality, hashing and parceling.
 * LinkClickAction records a link tap and opens the localized URL.
 */
package com.sellerex.id.ui.faq

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.h_2
import androidx.core.widget.NestedScrollView
import app.account.ui.LinkSpan
import app.account.ui.SubPageHeadings
import app.dialog.AnimatedFragment
import app.dialog.BaseLandscapeBackButtonFragment
import app.dialog.FeatureCheck
import app.dialog.HeadLoggedInFragment
import app.dialog.HeadLoggedInLandscapeFragment
import app.dialog.HeadLoggedInNarrowFragment
import app.dialog.HeadNotLoggedInFragment
import app.dialog.LandscapeBackButtonFragment
import app.dialog.NavigationBackFragment
import app.faq.DescriptionStateListener
import app.faq.TitleRowClickListener
import app.icons.DeviceUtils
import app.image2.setTextKeyWithArgs
import app.image2.setTextKeyWithFormatter
import app.util.ActivityUtils
import app.util.dp
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.authentication.AuthenticationFragment
import com.sellerex.id.ui.profile_v1.ProfileV1Fragment
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.RemoteConfigKey
import com.sellerex.id.view.ExpandableFrameLayout
import kotlinx.android.synthetic.main.fragment_faq.*
import kotlin.math.roundToInt

/**
 * Hands the toolbar wrapper, its background and shadow views and a 20 dp range to BaseFragment
 * through overridden properties, and scrolls its rows inside faqScrollView.
 */
class FaqFragment : BaseFragment() {

    /**
     * Kept as the unit that dp returns and also used as collapseRange, so changing it changes
     * both.
     */
    private val cornerRadius = 20.dp

    override val animatedView: View get() {
        return toolbar_wrapper
    }

    override val collapseRange: Float get() {
        return cornerRadius
    }

    override val alphaViews: List<View> get() {
        return listOf(
                toolbar_background,
                toolbar_shadow
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_faq, container, false)
    }

    override fun onResume() {
        super.onResume()

        SupercellId.sharedServices.analytics.trackView("FAQ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SubPageHeadings.setHeadingKey(toolbar_tabs, "faq_topics_heading")

        // With no arguments or no such key the prefix is empty, and the scan then matches keys
        // that start with "_item_heading_".
        val prefix = arguments?.getString("faqItemPrefix") ?: ""

        val sharedServices = SupercellId.sharedServices
        val stringsManager = sharedServices.localization.stringsManager
        // Keys of the loaded strings, or of the fallback strings while none are loaded
        val keys = (if (stringsManager.strings.size > 0) stringsManager.strings else stringsManager.fallbackStrings).keys

        // Only keys of the form <prefix>_item_heading_<n> that also have a
        // <prefix>_item_description_<n> key become a Triple(number, heading key, description key),
        // and all other keys are dropped. The text after the heading stem must parse as an Int, or
        // toInt throws. Example: prefix faq_topics and key faq_topics_item_heading_3 give number 3
        // and description key faq_topics_item_description_3.
        val examples = keys.mapNotNull { id ->
            if (id.startsWith("${prefix}_item_heading_")) {
                val number = id.substringAfter("${prefix}_item_heading_").toInt()
                val descriptionKey = "${prefix}_item_description_$number"
                var finalKey = descriptionKey

                if (keys.contains(descriptionKey)) {
                    val maybePhoneKey = "${prefix}_item_description_${number}_phone"

                    // The phone variant replaces the plain description only when that key exists
                    // and the SMS_ENABLED remote flag is on. Otherwise the plain description is
                    // kept.
                    if (keys.contains(maybePhoneKey) && SupercellId.remoteConfiguration.isEnabled(RemoteConfigKey.SMS_ENABLED)) {
                        finalKey = maybePhoneKey
                    }

                    Triple(number, id, finalKey)
                } else {
                    null
                }
            } else {
                null
            }
        }

        // Sorting by the parsed number gives numeric order (2 before 10) whatever order the key
        // set yields.
        val sortedExamples = examples.sortedBy { it.first }

        val contentLayout = faq_content

        // Rows are appended after any children faq_content already has.
        for (i in sortedExamples.indices) {
            var (number, headingKey, descriptionKey) = sortedExamples[i]

            val sharedInstance = SupercellId.sharedServices
            // A null URL for this item number leaves onClick null, and the description is then
            // shown as plain text.
            val linkKey = "${prefix}_item_link_$number"
            val linkValue = sharedInstance.localization.getLinkUrl(linkKey)

            val onClick = linkValue?.let { LinkClickAction(it, this) }
            val first = i == 0

            // Inflating against contentLayout with attachToRoot false gives the row its layout
            // params, and the row is then added explicitly.
            val row = LayoutInflater.from(context).inflate(R.layout.fragment_faq_item, contentLayout, false)

            contentLayout.addView(row)

            val separator = row.findViewById<View>(R.id.rowSeparator)
            // Only the first row hides its separator, so separators appear between rows and never
            // above the list.
            separator.visibility = if (first) View.GONE else View.VISIBLE

            val titleTextView = row.findViewById<TextView>(R.id.titleTextView)
            titleTextView.setTextKeyWithFormatter(headingKey, null)

            // With a link, the description gets LinkMovementMethod so that taps reach the LinkSpan
            // wrapping the click action. The span is passed with SPAN_EXCLUSIVE_EXCLUSIVE flags.
            if (onClick != null) {
                val descriptionTextView = row.findViewById<TextView>(R.id.descriptionTextView)
                descriptionTextView.movementMethod = LinkMovementMethod.getInstance()
                val descriptionTextView1 = row.findViewById<TextView>(R.id.descriptionTextView)
                descriptionTextView1.linksClickable = true
                val descriptionTextView2 = row.findViewById<TextView>(R.id.descriptionTextView)
                descriptionTextView2.setTextKeyWithArgs(descriptionKey, LinkSpan(onClick), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                val descriptionTextView = row.findViewById<TextView>(R.id.descriptionTextView)
                descriptionTextView.setTextKeyWithFormatter(descriptionKey, null)
            }

            // The title text was already set from the original key, so a title override reaches
            // only the title row's click listener.
            val titleOverride = SupercellId.sharedServices.localization.getTitleOverride(headingKey)
            if (titleOverride != null) {
                headingKey = titleOverride
            }

            // Each row gets its own listeners bound to its own view. The description listener also
            // holds this fragment.
            row.findViewById<LinearLayout>(R.id.titleRow).setOnClickListener(TitleRowClickListener(row, headingKey))
            val descriptionListener = DescriptionStateListener(this, row)
            row.findViewById<ExpandableFrameLayout>(R.id.descriptionContainer).setOnStateChangeListener(descriptionListener)
        }
    }

    override fun getScrollView(): NestedScrollView {
        return faqScrollView
    }

    /**
     * Body prefix is faq_topics. Layout sizes are computed inline from the widths passed in.
     */
    class BackStackEntryV1(private val showProfile: Boolean) : BackStack.Entry(), KParcelable {

        override val fragmentClass: Class<out BaseFragment> = FaqFragment::class.java
        val retained: Boolean = true

        override fun createBodyFragment(mainActivity: MainActivity): BaseFragment {
            val fragment = super.createBodyFragment(mainActivity)
            // Passes the argument name that onViewCreated reads, with the value faq_topics, to
            // h_2.d along with the new fragment.
            h_2.d(fragment, "faqItemPrefix", "faq_topics")
            return fragment
        }

        override fun getHeadClass(activity: MainActivity): Class<out BaseFragment> {
            // When the check passes, showProfile chooses between the profile head and the
            // authentication head. When it fails, the not-logged-in head is used whatever
            // showProfile is.
            return when (FeatureCheck.isSupported(activity, "mainActivity", "mainActivity.resources")) {
                true -> if (showProfile) {
                    ProfileV1Fragment.HeadFragment::class.java
                } else {
                    AuthenticationFragment.HeadFragment::class.java
                }

                false -> HeadNotLoggedInFragment::class.java
            }
        }

        /**
         * Example, taking 1 dp as 1 px with zero insets: for a totalWidth of 1000, w is 523, and
         * the offset is 1000 - 743 = 257, which is at least 40, so 257 is returned. For a
         * totalWidth of 500, w is 261.5, raised to 320, and the offset is 500 - 540 = -40, which
         * is below 40, so 0 is returned.
         */
        override fun getHeadOffset(mainActivity: MainActivity, totalWidth: Int, startInset: Int, endInset: Int): Int {
            return if (showProfile) {
                var w = 0.523f * totalWidth

                if (w < 320.dp + endInset) {
                    w = (320.dp + endInset).toFloat()
                }

                var off = totalWidth - (220.dp + w).roundToInt()

                if (off < 40.dp.roundToInt() + startInset) {
                    off = 0
                }

                off
            } else {
                0
            }
        }

        /**
         * A fixed 150 dp plus the start inset, independent of totalWidth and showProfile.
         */
        override fun computeWidth(mainActivity: MainActivity, totalWidth: Int, startInset: Int, endInset: Int): Int {
            return 150.dp.roundToInt() + startInset
        }

        /**
         * With a profile, the space left after 320 dp is clamped to 175..220 dp: with 600 px
         * available and 1 dp = 1 px, 280 becomes 220. Otherwise 45% of the inner width has a floor
         * of 180 dp and a cap of the inner width less 300 dp. The floor wins because of else-if:
         * with 400 inner, 180 is kept even though the cap is 100. Both branches add startInset.
         */
        override fun getSidebarWidth(mainActivity: MainActivity, totalWidth: Int, startInset: Int, endInset: Int): Int {
            return (if (showProfile) {
                var w = totalWidth - startInset - endInset - 320.dp

                if (w < 175.dp) {
                    w = 175.dp
                }

                if (w > 220.dp) {
                    w = 220.dp
                }

                w.roundToInt()
            } else {
                var w = 0.45f * (totalWidth - startInset - endInset)

                if (w < 180.dp) {
                    w = 180.dp
                } else if (w > totalWidth - startInset - endInset - 300.dp) {
                    w = totalWidth - startInset - endInset - 300.dp
                }

                w.roundToInt()
            }) + startInset
        }

        override fun getNavigationClass(activity: MainActivity): Class<out AnimatedFragment> {
            return when (FeatureCheck.isSupported(activity, "mainActivity", "mainActivity.resources")) {
                true -> LandscapeBackButtonFragment::class.java
                false -> NavigationBackFragment::class.java
            }
        }

        /**
         * Back is blocked only when the feature check passes and there is no profile.
         */
        override fun blocksBack(activity: MainActivity): Boolean {
            return when (FeatureCheck.isSupported(activity, "mainActivity", "mainActivity.resources")) {
                true -> !showProfile
                false -> false
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes one byte, which must match the readByte in CREATOR. BackStackEntry writes an
            // int instead, so the two formats differ.
            dest.writeByte((if (showProfile) 1 else 0).toByte())
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is BackStackEntryV1) {
                return false
            }

            if (showProfile != other.showProfile) {
                return false
            }

            return true
        }

        /**
         * Depends only on showProfile, which keeps it consistent with equals.
         */
        override fun hashCode(): Int {
            return if (showProfile) 1 else 0
        }

        override fun toString(): String {
            return "BackStackEntryV1(showProfile=$showProfile)"
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, where the Parcelable mechanism looks for
             * it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntryV1> = object : Parcelable.Creator<BackStackEntryV1> {

                override fun createFromParcel(parcel: Parcel): BackStackEntryV1 {
                    return BackStackEntryV1(parcel.readByte() != 0.toByte())
                }

                override fun newArray(size: Int): Array<BackStackEntryV1?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Same role as BackStackEntryV1 but with the faq_topics_v2 prefix. Its profile layout sizes
     * come from HeadLoggedInLandscapeFragment.
     */
    class BackStackEntry(private val showProfile: Boolean) : BackStack.Entry(),
        KParcelable {

        override val fragmentClass: Class<out BaseFragment> = FaqFragment::class.java
        val retained: Boolean = true

        override fun createBodyFragment(mainActivity: MainActivity): BaseFragment {
            val fragment = super.createBodyFragment(mainActivity)
            h_2.d(fragment, "faqItemPrefix", "faq_topics_v2")
            return fragment
        }

        override fun getHeadClass(activity: MainActivity): Class<out BaseFragment> {
            // The first matching branch wins. With no profile, the tablet check picks the
            // authentication head and otherwise the fallback is the not-logged-in head. With a
            // profile that fails the first check, the small-screen resource picks the narrow or
            // the regular logged-in head.
            return if (FeatureCheck.isSupported(activity, "mainActivity", "mainActivity.resources") && showProfile) {
                HeadLoggedInLandscapeFragment::class.java
            } else if (DeviceUtils.isTablet(activity, "mainActivity.resources") && !showProfile) {
                AuthenticationFragment.HeadFragment::class.java
            } else if (activity.resources.getBoolean(R.bool.isSmallScreen) && showProfile) {
                HeadLoggedInNarrowFragment::class.java
            } else if (!activity.resources.getBoolean(R.bool.isSmallScreen) && showProfile) {
                HeadLoggedInFragment::class.java
            } else {
                HeadNotLoggedInFragment::class.java
            }
        }

        override fun getHeadOffset(mainActivity: MainActivity, totalWidth: Int, startInset: Int, endInset: Int): Int {
            return if (showProfile) {
                HeadLoggedInLandscapeFragment.calculateTabOffset(totalWidth, startInset, endInset)
            } else {
                0
            }
        }

        override fun computeWidth(mainActivity: MainActivity, totalWidth: Int, startInset: Int, endInset: Int): Int {
            // 64 dp on small screens and 150 dp otherwise, plus the start inset.
            return (if (mainActivity.resources.getBoolean(R.bool.isSmallScreen)) {
                64.dp.roundToInt()
            } else {
                150.dp.roundToInt()
            }) + startInset
        }

        fun usesDefaultLayout(activity: MainActivity): Boolean {
            // False only when the feature check passes and showProfile is set.
            return !FeatureCheck.isSupported(activity, "mainActivity", "mainActivity.resources") || !showProfile
        }

        override fun getSidebarWidth(mainActivity: MainActivity, totalWidth: Int, startInset: Int, endInset: Int): Int {
            // The profile branch returns the calculateTabWidth result as is. Only the other branch
            // adds startInset here, after the same 180 dp floor and inner-width-minus-300 dp cap
            // as V1.
            return if (showProfile) {
                HeadLoggedInLandscapeFragment.calculateTabWidth(totalWidth, startInset, endInset)
            } else {
                var w = 0.45f * (totalWidth - startInset - endInset)

                if (w < 180.dp) {
                    w = 180.dp
                } else if (w > totalWidth - startInset - endInset - 300.dp) {
                    w = totalWidth - startInset - endInset - 300.dp
                }

                w.roundToInt() + startInset
            }
        }

        override fun getNavigationClass(activity: MainActivity): Class<out AnimatedFragment> {
            // With the check passing, showProfile picks between the two landscape back buttons.
            // Otherwise the plain navigation back fragment is used.
            return when (FeatureCheck.isSupported(activity, "mainActivity", "mainActivity.resources")) {
                true -> when (showProfile) {
                    true -> BaseLandscapeBackButtonFragment::class.java
                    false -> LandscapeBackButtonFragment::class.java
                }

                false -> NavigationBackFragment::class.java
            }
        }

        override fun blocksBack(activity: MainActivity): Boolean {
            return when (FeatureCheck.isSupported(activity, "mainActivity", "mainActivity.resources")) {
                true -> !showProfile
                false -> false
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Written as an int to match readInt in CREATOR, where any nonzero value reads back as
            // true.
            dest.writeInt(if (showProfile) 1.toInt() else 0.toInt())
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is BackStackEntry) {
                return false
            }

            if (showProfile != other.showProfile) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return if (showProfile) 1 else 0
        }

        override fun toString(): String {
            return "BackStackEntry(showProfile=$showProfile)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {

                override fun createFromParcel(parcel: Parcel): BackStackEntry {
                    return BackStackEntry(parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * A function object so it can be wrapped by LinkSpan. It keeps the fragment so the activity is
     * looked up at tap time.
     */
    private class LinkClickAction(private val link: String, private val fragment: FaqFragment) : () -> Unit {

        override fun invoke() {
            // The click is tracked before the activity lookup, so it is recorded even when
            // getMainActivity returns null and no link opens.
            SupercellId.sharedServices.analytics.trackAction("FAQ", "click", "Link $link")

            val activity = ActivityUtils.getMainActivity(fragment)

            if (activity != null) {
                ActivityUtils.openLink(activity, link)
            }
        }
    }
}
