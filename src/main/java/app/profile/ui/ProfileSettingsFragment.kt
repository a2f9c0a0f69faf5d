/*
 * Shows the account settings screen: e-mail, version, logout, info links and a marketing-consent
 * section whose rows are built from the loaded Subscriptions. The settings fetch, the general
 * switch and each scope checkbox feed results back into the subscriptions and error fields, and
 * refreshSubscriptions redraws from those fields whenever a view exists. The general switch goes
 * through setConsentEnabled and subscriptionsLoader, while each scope checkbox goes through its
 * own loader in marketingLoaders. Because the instance is retained, these fields outlive the view,
 * and data is fetched only while subscriptions is still null.
 */
package app.profile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.account.ui.AsyncDiffer
import app.account.ui.subscribeUiWith
import app.dialog.LogoutDialog
import app.dialog.TabFragment
import app.identity.Subscriptions
import app.image2.setTextKeyWithFormatter
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.faq.FaqFragment
import com.sellerex.id.ui.tutorial.TutorialFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.Switch
import com.sellerex.id.view.ViewAnimator
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.net.MalformedURLException
import java.net.URL

class ProfileSettingsFragment : TabFragment() {

  /**
   * Loader for the general marketing switch, fed by setConsentEnabled. On success the returned
   * Subscriptions replace the field and the screen is redrawn. On error the switch and rows go
   * back to the last known permission, and the error is shown through the main activity if one is
   * found.
   */
  private val subscriptionsLoader =
    AsyncDiffer<Subscriptions>(

      onSuccess = { subscriptions ->
        this.subscriptions = subscriptions
        refreshSubscriptions()
      },

      onError = {
        val subscriptions = subscriptions

        if (view != null && subscriptions != null) {
          val generalSubscribeSwitch = requireView().findViewById<Switch>(R.id.generalSubscribeSwitch)

          // The listener is detached while isChecked is set, so reverting the switch does not fire
          // setConsentEnabled and send another request.
          generalSubscribeSwitch.setOnCheckedChangeListener(null)
          generalSubscribeSwitch.isChecked = subscriptions.hasEmailMarketingPermission
          generalSubscribeSwitch.setOnCheckedChangeListener(MarketingConsentListener(this))

          // Row enablement follows the restored permission, undoing the change setConsentEnabled
          // made before the request.
          getSubscriptionViews().forEach { view ->
            view.findViewById<TextView>(R.id.titleTextView).isEnabled = subscriptions.hasEmailMarketingPermission
            view.findViewById<Checkbox>(R.id.consentCheckBox).isEnabled = subscriptions.hasEmailMarketingPermission
          }
        }

        ActivityUtils.findMainActivity(this)?.showError(it, null)
      }
    )

  /**
   * One loader per marketing scope id, created on the first toggle of that scope and reused for
   * every later toggle, even after the rows are rebound.
   */
  private val marketingLoaders = mutableMapOf<String, AsyncDiffer<Subscriptions.MarketingScope>>()

  /**
   * Last loaded settings, null until the first fetch succeeds; kept across view recreation because
   * the instance is retained.
   */
  internal var subscriptions: Subscriptions? = null
  /**
   * Shown by refreshSubscriptions only while subscriptions is null.
   */
  internal var error: NormalizedError? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Keeps this instance across configuration changes, so subscriptions, error and the loaders
    // survive while the view is rebuilt.
    retainInstance = true
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_profile_v1_settings, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val supercellId: SupercellId = SupercellId

    view.findViewById<TextView>(R.id.settingsEmailView).text = supercellId.sharedServices.currentEmail()

    view.findViewById<TextView>(R.id.versionLabel).let { textView ->
      textView.text = StringBuilder("Version ")
        .append(supercellId.versionString)
        .append(' ')
        .append(supercellId.sharedServices.configuration.versionSuffix)
        .toString()
    }

    view.findViewById<WidthAdjustingMultilineButton>(R.id.logoutButton).setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(view: View) {
          // The click is tracked before the activity lookup, so it is logged even when no main
          // activity is found and no dialog opens.
          supercellId.sharedServices.analytics.trackEvent("Settings", "click", "Log out")

          val mainActivity = ActivityUtils.findMainActivity(this@ProfileSettingsFragment) ?: return
          val fragment = LogoutDialog.newInstance(
            "account_confirm_heading",
            "account_confirm_description",
            "account_confirm_btn_confirm",
            "account_confirm_btn_cancel"
          )

          // LogoutClickHandler is handed to the dialog as its OK action; this listener does not
          // log out by itself.
          fragment.onOkAction = LogoutClickHandler
          mainActivity.showDialog(fragment, "popupDialog")
        }
      }
    )

    // Only shown when the account has an e-mail and the player is not a young player
    view.findViewById<LinearLayout>(R.id.profileSubscriptionsView).visibility =
      if (!supercellId.sharedServices.account?.email.isNullOrBlank() &&
        !supercellId.sharedServices.configuration.isDorbeVel
      ) View.VISIBLE else View.GONE

    view.run {
      with(findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator)) {
        // Excludes the animator from the parent's state save and restore, so the visible child is
        // decided only by refreshSubscriptions.
        setSaveFromParentEnabled(false)
      }
    }

    view.findViewById<FrameLayout>(R.id.infoButtonSupercellId).setOnClickListener { view ->
      SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "What is Supercell ID?")

      val mainActivity = ActivityUtils.findMainActivity(this) ?: return@setOnClickListener
      mainActivity.showEntry(TutorialFragment.BackStackEntry(false), null)
    }

    view.findViewById<FrameLayout>(R.id.infoButtonFaq).setOnClickListener { view ->
      SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "FAQ")

      val mainActivity = ActivityUtils.findMainActivity(this) ?: return@setOnClickListener
      mainActivity.showEntry(FaqFragment.BackStackEntryV1(true), null)
    }

    view.findViewById<FrameLayout>(R.id.infoButtonTutorial).setOnClickListener { view ->
      SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Tutorial Video")

      val mainActivity = ActivityUtils.findMainActivity(this) ?: return@setOnClickListener
      ActivityUtils.openUrl(mainActivity, "https://youtu.be/VymLtGx_itc")
    }

    // Get help URL if it is present and valid
    var action: (() -> Unit)? = null

    // The self-help portal, when available, takes precedence over the configured gameHelpLink.
    if (supercellId.isSelfHelpPortalAvailable) {
      // Opens the portal, then dismisses without animation through the main activity if one is
      // found.
      action = {
        supercellId.openSelfHelpPortal()
        ActivityUtils.findMainActivity(this)?.let { supercellId.dismissWithoutAnimation(it) }
      }
    } else {
      val helpLink = supercellId.sharedServices.configuration.gameHelpLink
      if (helpLink != null) {
        var isUrl = false
        try {
          // Constructed only to check that the link parses; a MalformedURLException leaves isUrl
          // false, and the help button is then hidden. Only the syntax is checked.
          URL(helpLink)
          isUrl = true
        } catch (ignored: MalformedURLException) {
        }

        if (isUrl) {
          action = {
            ActivityUtils.findMainActivity(this)?.let {
              // The link is read again at click time rather than captured, hence the non-null
              // assertion.
              ActivityUtils.openUrl(it, supercellId.sharedServices.configuration.gameHelpLink!!)
            }
          }
        }
      }
    }

    if (action != null) {
      view.findViewById<FrameLayout>(R.id.infoButtonHelp)
        .setOnClickListener(HelpClickListener(action))
    } else {
      // With no portal and no valid link, both the button and its spacer are hidden so no gap is
      // left.
      with(view) {
        findViewById<View>(R.id.infoSpacerHelp).visibility = View.GONE
        findViewById<FrameLayout>(R.id.infoButtonHelp).visibility = View.GONE
      }
    }

    view.findViewById<FrameLayout>(R.id.infoButtonTermsOfService).setOnClickListener { view ->
      with(supercellId) {
        // If the key has no localized URL, the click does nothing at all, not even the analytics
        // event.
        val url = sharedServices.localizer.localize("account_settings_info_tos_url") ?: return@with

        sharedServices.analytics.trackEvent("Settings", "click", "Terms of Service")

        ActivityUtils.findMainActivity(this@ProfileSettingsFragment)?.let { ActivityUtils.openUrl(it, url) }
      }
    }

    view.findViewById<FrameLayout>(R.id.infoButtonPrivacyPolicy).setOnClickListener { view ->
      with(supercellId) {
        // Same rule as terms of service: without a localized URL there is no event and no
        // navigation.
        val url = sharedServices.localizer.localize("account_settings_info_pp_url") ?: return@with

        sharedServices.analytics.trackEvent("Settings", "click", "Privacy Policy")

        ActivityUtils.findMainActivity(this@ProfileSettingsFragment)?.let { ActivityUtils.openUrl(it, url) }
      }
    }

    // Draws from the retained state first: the cached list, a stored error, or the loading view.
    refreshSubscriptions()

    if (subscriptions == null) {
      val sharedServices = supercellId.sharedServices
      // The error is cleared before the fetch so the next result replaces it; the results are
      // handled by StoreResponse, StoreError and RefreshAction.
      this.error = null
      sharedServices.api.getSettings().subscribeUiWith(
        this,
        StoreResponse,
        StoreError,
        RefreshAction
      )
    }
  }

  override fun onTabSelected() {
    // Tracks a view every time the tab is selected, not only on first display.
    SupercellId.sharedServices.analytics.trackView("Settings")
  }

  override fun resetState() {}

  internal fun refreshSubscriptions() {

    // Does nothing without a view; the retained fields are drawn when onViewCreated calls this
    // again.
    val mView: View = view ?: return
    val subscriptions = subscriptions
    val error = error

    // Update the full subscription container
    if (subscriptions != null) {
      // Loaded data takes precedence over an error, and an error takes precedence over the loading
      // view.
      with(mView) {
        // Update general subscription switch
        with(mView.findViewById<Switch>(R.id.generalSubscribeSwitch)) {
          // Detached while isChecked is set from the server value, so binding does not count as a
          // user toggle.
          setOnCheckedChangeListener(null)
          isChecked = subscriptions.hasEmailMarketingPermission
          // Unlike MarketingConsentListener, which the error path installs, this listener also
          // sends an analytics event with value 1 or 0.
          setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
              setConsentEnabled(this@ProfileSettingsFragment, isChecked)
              SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Accept marketing", if (isChecked) 1 else 0)
            }
          })
        }

        // Update our current views according to the
        // API response
        val views = getSubscriptionViews()

        // Existing rows are reused by position and rebound, and any missing position gets a newly
        // inflated row. For example, two existing rows and three scopes rebind rows 0 and 1 and
        // inflate row 2.
        subscriptions.marketingScopeConsents.forEachIndexed { i, marketingScope ->
          val view: View = views.getOrNull(i)
            ?: with(mView.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer)) {
              LayoutInflater.from(context).inflate(
                R.layout.fragment_profile_v1_list_item_subscription,
                mView.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer),
                false
              ).also { view ->
                addView(view)
              }
            }

          // Binding sets the tag, which lets getSubscriptionViews find this row on the next
          // refresh.
          bindSubscriptionView(view, marketingScope)
          // Update view
          view.findViewById<TextView>(R.id.titleTextView).isEnabled = subscriptions.hasEmailMarketingPermission
          view.findViewById<Checkbox>(R.id.consentCheckBox).isEnabled = subscriptions.hasEmailMarketingPermission
        }

        // Get all the obsolete indexes and
        // remove them from the container
        views.drop(subscriptions.marketingScopeConsents.size).forEach { oldView ->
          mView.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer).removeView(oldView)
        }

        // Shown after the rows are in place; with three old rows and two scopes, the third row has
        // just been removed.
        mView.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator)
          .setCurrentView(mView.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer))
      }
    } else if (error != null) {
      with(mView) {
        val textView =
          findViewById<TextView>(R.id.profileSubscriptionsErrorTextView)
        // The error's textKey is localized into the error view before that view is brought
        // forward.
        setTextKeyWithFormatter(textView, error.textKey, null)

        mView.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator).setCurrentView(
          mView.findViewById<TextView>(R.id.profileSubscriptionsErrorTextView)
        )
      }
    } else {
      // No data and no error means the fetch is still pending.
      mView.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator)
        .setCurrentView(mView.findViewById<FrameLayout>(R.id.profileSubscriptionsLoadingContainer))
    }
  }

  /** Get the filtered list of all of the content views inside of the
   * 'profileSubscriptionsContainer' view */
  private fun getSubscriptionViews(): List<View> =
    with(requireView().findViewById<LinearLayout>(R.id.profileSubscriptionsContainer)) {
      (0 until childCount)
        .map { i -> getChildAt(i) }
        .filter { view -> view.tag is Subscriptions.MarketingScope }
    }

  /**
   * Reuses a row for a scope: tag, title and checkbox state are replaced, and the checkbox
   * listener is rebuilt around this scope's id.
   */
  internal fun bindSubscriptionView(view: View, subscription: Subscriptions.MarketingScope): View {
    view.tag = subscription

    view.findViewById<TextView>(R.id.titleTextView)
      .setText(subscription.localizedName)

    // Cleared first so that setting isChecked from the server value does not schedule a consent
    // update.
    view.findViewById<Checkbox>(R.id.consentCheckBox).setOnCheckedChangeListener(null)
    view.findViewById<Checkbox>(R.id.consentCheckBox).isChecked = subscription.hasConsent
    view.findViewById<Checkbox>(R.id.consentCheckBox).setOnCheckedChangeListener { isChecked ->

      val id = subscription.id

      // Keyed by scope id, so the response and error handlers are built for that same id.
      val loader = marketingLoaders.getOrPut(id) {
        AsyncDiffer(
          ProfileResponseHandler(this@ProfileSettingsFragment, id),
          ProfileErrorHandler(this@ProfileSettingsFragment, id)
        )
      }

      // Each toggle schedules setMarketingConsent for this scope with a 500 ms delay through
      // ConsentUpdateAction.
      loader.runDelayed(500, ConsentUpdateAction(id, isChecked))
      SupercellId.sharedServices.analytics.trackEvent(
        "Settings",
        "click",
        "Marketing scope consent: ${subscription.id}",
        if (isChecked) 1 else 0
      )
    }
    return view
  }

  /**
   * Wraps the chosen help action so the Help & Support event is tracked before the action runs.
   */
  class HelpClickListener(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
      SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Help & Support")
      action.invoke()
    }
  }

  companion object {

    const val INITIAL_INDEX = 0

    /**
     * Called by the general switch. Rows are enabled or disabled at once, before the server
     * answers; subscriptionsLoader's error handler undoes this if the request fails.
     */
    fun setConsentEnabled(fragment: ProfileSettingsFragment, enabled: Boolean) {
      with(fragment) {
        // Without a view nothing is changed and no request is scheduled.
        if (view == null)
          return@with

        getSubscriptionViews().forEach { view ->
          view.findViewById<TextView>(R.id.titleTextView).isEnabled = enabled
          view.findViewById<Checkbox>(R.id.consentCheckBox).isEnabled = enabled
        }

        // The request built by SharedServicesFlagGetter runs after 500 ms; on success it replaces
        // subscriptions and redraws the screen.
        subscriptionsLoader.runDelayed(delayMillis = 500,
          createRequest = SharedServicesFlagGetter(enabled))
      }
    }
  }
}
