/*
 * Shows a tabbed settings screen and tells the host activity how to lay it out. onViewCreated
 * picks the tabs, builds a SubPageAdapter on the child fragment manager and attaches it to the
 * pager and tab layout. Each time a page reports its view, the adapter callback stores that page's
 * NestedScrollView and calls attachScrollListeners again. The nested BackStackEntry chooses the
 * head and navigation fragments and the widths, using the sidebar-layout check and the
 * small-screen resource flag. The entry carries no state, so parceling writes nothing and
 * restoring builds a fresh entry.
 */
package com.sellerex.id.ui.settings

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.FlowPager
import app.account.ui.SubPageAdapter
import app.account.ui.SubPageTab
import app.dialog.AnimatedFragment
import app.dialog.FeatureCheck
import app.dialog.HeadLoggedInFragment
import app.dialog.HeadLoggedInLandscapeFragment
import app.dialog.HeadLoggedInNarrowFragment
import app.dialog.LandscapeCloseButtonFragment
import app.dialog.NavigationBackFragment
import app.settings.SettingsGeneralFragment
import app.settings.SubscriptionsFragment
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable
import com.sellerex.id.view.SubPageTabLayout
import app.util.dp
import app.util.px

internal class SettingsFragment : BaseFragment() {
  /**
   * Set only by the adapter's page callback and returned by getScrollView. It stays null until a
   * page reports its view, and becomes null when a page root is not a NestedScrollView.
   */
  var currentScrollView: NestedScrollView? = null

  class BackStackEntry : BackStack.Entry(), KParcelable {
    val hasBackButton: Boolean get() = true

    val keepsHistory get() = true
    override val fragmentClass: Class<out BaseFragment> = SettingsFragment::class.java

    /**
     * Uses the same tab-width calculation as the landscape head, with the same arguments.
     */
    override fun getSidebarWidth(mainActivity: MainActivity, maxWidth: Int, floatingColumnMinWidth: Int, offset: Int): Int {
      return HeadLoggedInLandscapeFragment.calculateTabWidth(maxWidth, floatingColumnMinWidth, offset)
    }

    /**
     * The sidebar check is made first, so a sidebar layout always gets the landscape head even on
     * a small screen. Otherwise a small screen gets the narrow head, and any other screen gets the
     * regular head.
     */
    override fun getHeadClass(activity: MainActivity): Class<out BaseFragment> {
      return if (FeatureCheck.isSidebarLayout(activity)) {
        HeadLoggedInLandscapeFragment::class.java
      } else if (activity.resources.getBoolean(R.bool.isSmallScreen)) {
        HeadLoggedInNarrowFragment::class.java
      } else {
        HeadLoggedInFragment::class.java
      }
    }

    override fun getHeadOffset(mainActivity: MainActivity, maxWidth: Int, floatingColumnMinWidth: Int, offset: Int): Int {
      return HeadLoggedInLandscapeFragment.calculateTabOffset(maxWidth, floatingColumnMinWidth, offset)
    }

    /**
     * Sidebar layouts get a close button and all other layouts get a back button.
     */
    override fun getNavigationClass(activity: MainActivity): Class<out AnimatedFragment> {
      return if (FeatureCheck.isSidebarLayout(activity)) {
        LandscapeCloseButtonFragment::class.java
      } else {
        NavigationBackFragment::class.java
      }
    }

    /**
     * maxWidth and offset are ignored. The width is a fixed dp margin plus floatingColumnMinWidth;
     * for example, a small screen with floatingColumnMinWidth 300 yields 64.dp.px + 300.
     */
    override fun computeWidth(mainActivity: MainActivity, maxWidth: Int, floatingColumnMinWidth: Int, offset: Int): Int {
      return if (mainActivity.resources.getBoolean(R.bool.isSmallScreen)) {
        64.dp.px + floatingColumnMinWidth
      } else {
        150.dp.px + floatingColumnMinWidth
      }
    }

    /**
     * The screen can be left only when the sidebar layout is not in use.
     */
    override fun canLeave(mainActivity: MainActivity): Boolean {
      return !FeatureCheck.isSidebarLayout(mainActivity)
    }

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      // The entry has no state to write.
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
        // Reads nothing from the parcel, which matches writeToParcel, so every restored entry
        // equals a new one.
        override fun createFromParcel(source: Parcel): BackStackEntry {
          return BackStackEntry()
        }

        override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_body_tabs, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override val animatedView: View? get() {
    return view?.findViewById<FrameLayout>(R.id.toolbar_wrapper)
  }

  override fun onStart() {
    super.onStart()
    // Searches the manager that hosts this fragment for fragments with id R.id.head. It passes -1
    // to selectTab only if one of them is the landscape head, and otherwise does nothing.
    fragmentManager?.fragments?.filter {
      it.id == R.id.head
    }?.filterIsInstance<HeadLoggedInLandscapeFragment>()?.firstOrNull()?.selectTab(-1)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Pages are added as children of this fragment, not of the activity.
    val fragmentManager = this.childFragmentManager
    val email = SupercellId.sharedServices.appAccount?.email
    val hasNoEmail = email.isNullOrBlank()

    // The subscriptions tab is added only when the account has a non-blank email and
    // ageGate.isDorbeVel is false. A missing account gives a null email, which counts as blank, so
    // only the account settings tab is shown.
    val subPageTabs = if (hasNoEmail || SupercellId.sharedServices.ageGate.isDorbeVel) listOf(ACCOUNT_SETTINGS_TAB) else listOf(ACCOUNT_SETTINGS_TAB, SUBSCRIPTIONS_TAB)
    val adapter = SubPageAdapter(fragmentManager, subPageTabs) { pageView ->
      currentScrollView = pageView as? NestedScrollView
      attachScrollListeners()
    }
    view.findViewById<FlowPager>(R.id.tab_pager)?.adapter = adapter

    view.findViewById<SubPageTabLayout>(R.id.toolbar_tabs)?.let {
      // The tab layout asks the adapter for each title key, so the titles follow the same tab list
      // as the pages.
      it.getTitleKey = adapter::getTabTitle
      it.setupWithViewPager(view.findViewById(R.id.tab_pager), false)
    }
  }

  override fun getScrollView(): NestedScrollView? {
    return currentScrollView
  }

  override fun onCleanup() {
    // No cached views to release.
  }

  companion object {
    /**
     * Each tab pairs a title key with the fragment class that the adapter creates for it.
     */
    @JvmField
    val ACCOUNT_SETTINGS_TAB = SubPageTab("account_settings_heading", SettingsGeneralFragment::class.java)
    @JvmField
    val SUBSCRIPTIONS_TAB = SubPageTab("account_settings_subscriptions_heading", SubscriptionsFragment::class.java)
  }
}
