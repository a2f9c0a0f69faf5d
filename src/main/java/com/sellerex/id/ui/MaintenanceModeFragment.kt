/*
 * Shows a maintenance screen whose button dismisses SupercellId through DismissClickListener. Its
 * toolbar back button calls handleBack, or is hidden when the main activity holds at most one
 * entry. Views come from a lazily built id cache that onDestroyView clears. The nested
 * BackStackEntry sets the head fragment, width, navigation class and back blocking, and it parcels
 * no data, so restoring yields a fresh entry. MaintenanceModeHeadFragment only inflates its
 * layout.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.annotation.IdRes
import com.sellerex.id.R
import app.dialog.AnimatedFragment
import app.dialog.FeatureCheck
import app.dialog.NavigationBackFragment
import app.dialog.NavigationFragment
import app.util.dp
import util.mainActivityOf
import kotlin.math.roundToInt

class MaintenanceModeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_maintenance_mode, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onCleanup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (getCachedView(R.id.toolbar_back_button) as ImageButton?)?.apply {
            // A null mainActivityOf counts as zero entries, so the button is hidden.
            if ((mainActivityOf?.entryCount ?: 0) <= 1) {
                visibility = View.GONE
            } else {
                setOnClickListener {
                    mainActivityOf?.handleBack()
                }
            }
        }
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.button) as Button).setOnClickListener(DismissClickListener)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Null results count as misses, so they are looked up again on each call.
     */
    fun getCachedView(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cached = viewCache?.get(id)
        return if (cached == null) {
            val view = view?.findViewById<View>(id)
            viewCache?.put(id, view)
            view
        } else {
            cached
        }
    }

    override fun onCleanup() {
        viewCache?.clear()
    }

    class BackStackEntry : BackStack.Entry() {

        override val fragmentClass = MaintenanceModeFragment::class.java

        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> {
            return MaintenanceModeHeadFragment::class.java
        }

        /**
         * Opts this entry out of the slide animation.
         */
        override fun usesSlideAnimation(): Boolean = false

        /**
         * In dp, 900 available gives 490, which is over a third (300), so the result is 300. Below
         * 210 available a third is under 70, and the minimum, checked first, gives 70.
         */
        override fun computeWidth(mainActivity: MainActivity, width: Int, leftPadding: Int, rightPadding: Int): Int {
            val availableWidth = (width - leftPadding - rightPadding).toFloat()
            var contentWidth = availableWidth - 410.dp()
            val minWidth = 70.dp()
            val maxWidth = availableWidth / 3f
            // Clamp between 70dp and a third of the available width
            if (contentWidth < minWidth) {
                contentWidth = minWidth
            } else if (contentWidth > maxWidth) {
                contentWidth = maxWidth
            }
            return contentWidth.roundToInt() + leftPadding
        }

        override fun getNavigationClass(activity: MainActivity): Class<out AnimatedFragment> {
            // Returns NavigationFragment when FeatureCheck reports those names available,
            // otherwise NavigationBackFragment.
            return if (FeatureCheck.isAvailable(activity, "mainActivity", "mainActivity.resources")) {
                NavigationFragment::class.java
            } else {
                NavigationBackFragment::class.java
            }
        }

        override fun blocksBack(mainActivity: MainActivity): Boolean {
            // Always true, whatever the activity's state.
            return true
        }

        override fun describeContents(): Int = 0

        /**
         * Writes nothing, matching a CREATOR that ignores the parcel and builds a new entry, since
         * the entry holds no state.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {

                override fun createFromParcel(parcel: Parcel): BackStackEntry {
                    return BackStackEntry()
                }

                override fun newArray(size: Int): Array<BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Head fragment for this screen's entry. It keeps no cache, so onCleanup has nothing to clear.
     */
    class MaintenanceModeHeadFragment : BaseFragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.fragment_maintenance_mode_head, container, false)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun onCleanup() {
            // do nothing
        }
    }

}
