/*
 * Shows the sign-in start screen: a login button, a register description whose trailing link opens
 * registration, and a toolbar or side navigation with back, logo, close and FAQ controls.
 * BackStackEntry describes the screen to the back stack and carries its single showBackButton flag
 * through a Parcel. It also names HeadFragment and, on phones, NavigationFragment as companions.
 * AuthenticationFragment and NavigationFragment both read that flag back from h_2.i(this) to
 * choose between back button and logo. The register text is filled in asynchronously:
 * RegisterDescriptionListener fetches the description, then RegisterButtonTextAction fetches the
 * button text and builds the spanned link.
 */
package com.sellerex.id.ui.authentication

import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.h_2
import animation.Easing
import app.account.ui.DelayedSpringLauncher
import app.account.ui.ViewUtils
import app.dialog.AnimatedFragment
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.faq.FaqFragment
import com.sellerex.id.util.KParcelable
import app.util.dpToPx
import extensions.getNav
import extensions.isTablet
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import views.registerViewId

class AuthenticationFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_authentication, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Records a view each time the screen resumes, so coming back to it counts again.
        SupercellId.sharedServices.analytics.trackView("Authentication")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks the navigating activity for a login entry and shows it; if getNav() returns null
        // the click does nothing.
        requireView().findViewById<Button>(R.id.loginButton).setOnClickListener {
            this.getNav()?.let { activity -> activity.showEntry(activity.newLoginEntry(), null) }
        }

        requireView().findViewById<TextView>(R.id.register).also {
            // LinkMovementMethod routes taps on the TextView to the RegisterLinkSpan added later;
            // without it the link would not respond. The transparent highlight hides the
            // pressed-link background.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.highlightColor = Color.TRANSPARENT
        }

        // Only a weak reference goes into the callback chain, so a pending text lookup does not
        // keep the TextView alive after the view is destroyed; the chain then finds null and
        // stops.
        val registerRef = WeakReference(requireView().findViewById<TextView>(R.id.register))
        SupercellId.sharedServices.events.getText("start_register_description", RegisterDescriptionListener(this, registerRef))

        // A null entry gives false; a non-null value of another type would throw
        // ClassCastException at the cast.
        val showBackButton = (h_2.i(this) as BackStackEntry?)?.showBackButton ?: false

        // The toolbar views are looked up with safe calls, so a layout without them is skipped;
        // the back button and the logo are always given opposite visibility.
        requireView().findViewById<ImageButton>(R.id.toolbar_back_button)?.visibility = if (showBackButton) View.VISIBLE else View.GONE
        requireView().findViewById<ImageButton>(R.id.toolbar_back_button)?.setOnClickListener(::handleBackAction)
        requireView().findViewById<ImageView>(R.id.toolbar_logo)?.visibility = if (showBackButton) View.GONE else View.VISIBLE
        // Opens whichever FAQ entry getFaqEntry picks and logs the click; the event is tracked
        // even when getNav() returns null.
        requireView().findViewById<Button>(R.id.toolbar_faq_button)?.setOnClickListener {
            this.getNav()?.let { activity -> activity.showEntry(getFaqEntry(), null) }
            SupercellId.sharedServices.analytics.trackEvent("Authentication", "click", "FAQ")
        }
    }

    /**
     * Back-stack description of this screen; showBackButton is its only state and the only value
     * written to the Parcel.
     */
    data class BackStackEntry(val showBackButton: Boolean = false) : BackStack.Entry(), KParcelable {
        override val fragmentClass: Class<out BaseFragment> = AuthenticationFragment::class.java

        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> = HeadFragment::class.java

        override fun isTransparent(): Boolean = true

        /**
         * Slides only when showBackButton is true.
         */
        override fun usesSlideAnimation(): Boolean = showBackButton

        override fun getNavigationClass(mainActivity: MainActivity): Class<out AnimatedFragment> {
            // Tablets fall back to the base navigation class; phones get NavigationFragment below.
            return if (mainActivity.resources.isTablet()) super.getNavigationClass(mainActivity) else NavigationFragment::class.java
        }

        override fun blocksBack(mainActivity: MainActivity): Boolean = true

        override fun computeWidth(mainActivity: MainActivity, width: Int, insetLeft: Int, insetRight: Int): Int {
            // Passes the given width straight in as fullWidth; computeContentHeight derives the
            // size.
            return computeContentHeight(width, insetLeft, insetRight)
        }

        /**
         * Writes one byte, 1 or 0; CREATOR must read exactly one byte in the same order, so adding
         * a field means changing both.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeByte(if (showBackButton) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            /**
             * Derives a size from the width less both insets, clamped by two bounds with the lower
             * one checked first. Example with dpToPx(65) rounding to 195 and dpToPx(240) to 720,
             * width 1080, no insets: available 1080, potential 360, expected 885/2+195 = 637, max
             * 720; potential is below expected, so 637 is returned. If expected exceeds max and
             * potential exceeds both, max wins, giving a value below expected.
             */
            fun computeContentHeight(fullWidth: Int, insetLeft: Int, insetRight: Int): Int {
                val headHeight = dpToPx(65).roundToInt()
                val averageScreenHeight = fullWidth - insetLeft - insetRight
                val potentialHeight = averageScreenHeight - dpToPx(240).roundToInt()
                // Expected height is halfway between the available height and the head height
                val expectedHeight = (averageScreenHeight - headHeight) / 2 + headHeight
                // Never more than two thirds of the available height
                val maxHeight = averageScreenHeight * 2 / 3

                val height = when {
                    potentialHeight < expectedHeight -> expectedHeight
                    potentialHeight > maxHeight -> maxHeight
                    else -> potentialHeight
                }

                // insetLeft is added back onto the result while insetRight is not.
                return height + insetLeft
            }

            @Suppress("UNUSED")
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(parcel: Parcel): BackStackEntry {
                    // Any non-zero byte reads as true, matching the 1 written by writeToParcel.
                    return BackStackEntry(parcel.readByte() != 0.toByte())
                }

                override fun newArray(size: Int): Array<BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Head view that BackStackEntry.getHeadClass names for this screen; it only inflates its
     * layout.
     */
    class HeadFragment : BaseFragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fragment_authentication_head, container, false)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    /**
     * Side navigation used on phones; it repeats the back-button, logo and FAQ logic of the outer
     * fragment and hands its views to AnimatedFragment.
     */
    class NavigationFragment : AnimatedFragment() {

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fragment_authentication_navigation, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Same lookup as in the outer fragment, so both agree on whether the back button or
            // the logo shows.
            val showBackButton = (h_2.i(this) as BackStackEntry?)?.showBackButton ?: false

            requireView().findViewById<ImageButton>(R.id.navigation_back_button).also {
                it.visibility = if (showBackButton) View.VISIBLE else View.GONE
                it.setOnClickListener(::handleBackAction)
            }

            requireView().findViewById<ImageView>(R.id.navigation_logo).also {
                it.visibility = if (showBackButton) View.GONE else View.VISIBLE
            }

            requireView().findViewById<Button>(R.id.faqButton).also {
                it.setOnClickListener {
                    this.getNav()?.let { activity -> activity.showEntry(getFaqEntry(), null) }
                    SupercellId.sharedServices.analytics.trackEvent("Authentication", "click", "FAQ")
                }
            }

            // The first element is whichever of back button or logo is visible; listOfNotNull
            // drops closeButton when the view or its close button is missing.
            targetViews = listOfNotNull(
                    if (showBackButton) requireView().findViewById<ImageButton>(R.id.navigation_back_button) else requireView().findViewById<ImageView>(R.id.navigation_logo),
                    closeButton,
                    requireView().findViewById<View>(R.id.navigation_divider),
                    requireView().findViewById<Button>(R.id.faqButton),
                    requireView().findViewById<View>(R.id.faqButtonDivider)
            )

            // super.onViewCreated runs last, after targetViews is assigned.
            super.onViewCreated(view, savedInstanceState)
        }

        /**
         * Read from the current view each time, so it is null before onCreateView and after the
         * view is gone.
         */
        override val closeButton: View?
            get() = view?.findViewById<ImageButton>(R.id.navigation_close_button)

        override fun animateInView(view: View) {
            val firstAnimationDelay = 900L
            val animationDuration = 300L

            // The logo is faded in even when the back button is shown and the logo is GONE.
            val views = listOfNotNull(
                    requireView().findViewById<ImageView>(R.id.navigation_logo),
                    requireView().findViewById<View>(R.id.navigation_divider),
                    requireView().findViewById<Button>(R.id.faqButton),
                    requireView().findViewById<View>(R.id.faqButtonDivider)
            )

            for (v in views) {
                v.alpha = 0f
                // Each fade waits for layout, then starts after 900 ms and lasts 300 ms; the
                // isAdded check skips the animation if the fragment was removed in the meantime.
                ViewUtils.runAfterLayout(v) {
                    if (isAdded) {
                        v.animate()
                                .alpha(1f)
                                .setStartDelay(firstAnimationDelay)
                                .setDuration(animationDuration)
                                .setInterpolator(Easing.LINEAR)
                                .start()
                    }
                }
            }

            closeButton?.let {
                // The close button starts at zero scale and is handed to DelayedSpringLauncher
                // after layout, with 700 ms on tablets and 500 ms otherwise.
                val delay = if (resources.isTablet()) 700L else 500L
                it.scaleY = 0f
                it.scaleX = 0f
                ViewUtils.runAfterLayout(it, DelayedSpringLauncher(it, delay))
            }
        }

        companion object {
            init {
                // Runs once, when the companion object is first initialised.
                registerViewId(R.id.navigation_close_button)
            }
        }
    }

    internal class RegisterDescriptionListener(
            val fragment: AuthenticationFragment,
            val registerRef: WeakReference<TextView>
    ) : (String) -> Unit {
        /**
         * Called with the description text; it then requests the button text and passes both on,
         * so the final text is built only after both lookups have returned.
         */
        override fun invoke(text: String) {
            SupercellId.sharedServices.events.getText("start_register_btn", RegisterButtonTextAction(this, text))
        }
    }

    companion object {
        fun getFaqEntry(): BackStack.Entry {
            // Picks the FAQ entry type from socialFeatureEnabled; both types are created with
            // false.
            return if (SupercellId.sharedServices.environment.socialFeatureEnabled) {
                FaqFragment.BackStackEntry(false)
            } else {
                FaqFragment.BackStackEntryV1(false)
            }
        }
    }
}
