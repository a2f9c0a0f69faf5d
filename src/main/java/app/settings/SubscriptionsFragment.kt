/*
 * Tab page with an email marketing switch and one consent checkbox row per marketing scope. When
 * the view is created, it renders the state it already holds. If nothing is loaded yet, it hands
 * ResponseSetter, ErrorSetter and ViewRefresher to subscribeUiWith; these fill response or error
 * and call updateViews. From response and error, updateViews chooses the list, the error text or
 * the loading container. Each toggle goes through an AsyncDiffer: on success it patches response,
 * and on failure it rebinds rows from response.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.ui.AsyncDiffer
import app.account.ui.subscribeUiWith
import app.dialog.TabFragment
import app.identity.Subscriptions
import app.identity.Subscriptions.MarketingScope
import app.image2.setTextKeyWithFormatter
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.util.NormalizedError
import kotlinx.android.synthetic.main.fragment_settings_list_item_subscription.view.*
import kotlinx.android.synthetic.main.fragment_settings_subscriptions_page.*
import app.util.ActivityUtils

internal class SubscriptionsFragment : TabFragment() {
    /**
     * Outlives the view, so a recreated view reuses it and onViewCreated skips refetching.
     */
    var response: Subscriptions? = null
    /**
     * Shown only while response is null; cleared before each fetch that onViewCreated starts.
     */
    var error: NormalizedError? = null

    val subscriptionsLoader = AsyncDiffer<Subscriptions>({ response ->
        this.response = response
        updateViews()
    }, { ex ->
        // Restore the last known state after a failed update
        if (view != null) {
            // With no loaded response there is nothing to restore, and only the error is reported.
            response?.let { response ->
                generalSubscribeSwitch.isChecked = response.hasEmailMarketingPermission

                collectScopeViews().forEach {
                    it.titleTextView.isEnabled = response.hasEmailMarketingPermission
                    it.consentCheckBox.isEnabled = response.hasEmailMarketingPermission
                }
            }
        }

        ActivityUtils.findMainActivity(this)?.showError(ex, null)
    })

    /**
     * One AsyncDiffer per scope id, created on the first checkbox click for that id; entries are
     * never removed.
     */
    val scopeLoaders = mutableMapOf<String, AsyncDiffer<MarketingScope>>()

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_subscriptions_page, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the parent from restoring the animator's child, so updateViews alone decides what
        // shows.
        profileSubscriptionsViewAnimator.isSaveFromParentEnabled = false
        generalSubscribeSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The switch has already toggled when the click arrives, so isChecked is the new
                // value.
                val checked = generalSubscribeSwitch.isChecked

                SupercellId.sharedServices.analytics.trackEvent("Subscriptions", "click", "Accept marketing", if (checked) 1 else 0)

                if (this@SubscriptionsFragment.view != null) {
                    collectScopeViews().forEach {
                        it.titleTextView.isEnabled = checked
                        it.consentCheckBox.isEnabled = checked
                    }

                    // Rows are enabled or disabled at once; the request then goes through
                    // subscriptionsLoader, whose callbacks are defined above.
                    subscriptionsLoader.debounce(500) {
                        SupercellId.sharedServices.api.setMarketingEnabled(checked)
                    }
                }
            }
        })

        updateViews()

        // Fetch only when nothing is loaded.
        if (response == null) {
            error = null
            SupercellId.sharedServices.api.getSettings().subscribeUiWith(this, ResponseSetter, ErrorSetter, ViewRefresher)
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Subscriptions")
    }

    /**
     * Only children tagged with a MarketingScope count as scope rows.
     */
    fun collectScopeViews() = profileSubscriptionsContainer.run {
        (0 until childCount).map { getChildAt(it) }.filter { it.tag is MarketingScope }
    }

    /**
     * The tag lets a row be found by scope id later; each bind replaces the click listener.
     */
    fun bindScopeView(view: View, scope: MarketingScope): View = view.apply {
        tag = scope
        titleTextView.text = scope.localizedName
        consentCheckBox.isChecked = scope.hasConsent
        consentCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val consent = consentCheckBox.isChecked

                val differ = scopeLoaders.getOrPut(scope.id) {
                    AsyncDiffer({ updatedScope ->
                        response = response?.copy(marketingScopeConsents = response!!.marketingScopeConsents.map { outScope ->
                            if (outScope.id == updatedScope.id) {
                                // Only hasConsent comes from the returned scope; the other fields
                                // of the stored scope are kept.
                                outScope.copy(hasConsent = updatedScope.hasConsent)
                            } else outScope
                        })

                        // Response is patched even without a view, so the next updateViews shows
                        // the new consent.
                        if (this@SubscriptionsFragment.view != null) {
                            val views = profileSubscriptionsContainer.run {
                                (0 until childCount).map { getChildAt(it) }.filter { (it.tag as? MarketingScope)?.id == updatedScope.id }
                            }
                            views.firstOrNull()?.let {
                                bindScopeView(it, updatedScope)
                            }
                        }
                    }, { ex ->
                        // Restore the last known scope state after a failed update
                        if (this@SubscriptionsFragment.view != null) {
                            // Rebinds the row with the stored consent, undoing the click; nothing
                            // happens if response or the scope is missing.
                            response?.marketingScopeConsents?.find { it.id == scope.id }?.let { currentScope ->
                                val views = profileSubscriptionsContainer.run {
                                    (0 until childCount).map { getChildAt(it) }.filter { (it.tag as? MarketingScope)?.id == scope.id }
                                }
                                views.firstOrNull()?.let {
                                    bindScopeView(it, currentScope)
                                }
                            }
                        }

                        ActivityUtils.findMainActivity(this@SubscriptionsFragment)?.showError(ex, null)
                    })
                }

                differ.debounce(500) {
                    SupercellId.sharedServices.api.setMarketingConsent(scope.id, consent)
                }

                // Tracked on every click: 1 for consent given, 0 for consent withdrawn.
                SupercellId.sharedServices.analytics.trackEvent("Subscriptions", "click", "Marketing scope consent: ${scope.id}", if (consent) 1 else 0)
            }
        })
    }

    fun updateViews() {
        view ?: return

        // Response takes priority over error, and error over the loading container.
        val currentResponse = response
        val currentError = error
        currentResponse?.let { response ->
            generalSubscribeSwitch.isChecked = response.hasEmailMarketingPermission

            val scopeViews = collectScopeViews()

            // Rows are reused by index and inflated only past the end: 2 rows and 3 scopes reuse 2
            // and inflate 1.
            response.marketingScopeConsents.forEachIndexed { i, scope ->
                val view = if (i in scopeViews.indices) scopeViews[i] else LayoutInflater.from(context).inflate(R.layout.fragment_settings_list_item_subscription, profileSubscriptionsContainer, false).also {
                    profileSubscriptionsContainer.addView(it)
                }

                bindScopeView(view, scope)

                view.titleTextView.isEnabled = response.hasEmailMarketingPermission
                view.consentCheckBox.isEnabled = response.hasEmailMarketingPermission
            }

            // Removes surplus rows: 4 rows and 3 scopes drop the last one.
            scopeViews.drop(response.marketingScopeConsents.size).forEach { profileSubscriptionsContainer.removeView(it) }

            profileSubscriptionsViewAnimator.setCurrentView(profileSubscriptionsContainer)

        } ?: currentError?.let { error ->
            profileSubscriptionsErrorTextView.setTextKeyWithFormatter(error.textKey, null)
            profileSubscriptionsViewAnimator.setCurrentView(profileSubscriptionsErrorTextView)
        } ?: run {
            // With neither response nor error, a fetch is pending.
            profileSubscriptionsViewAnimator.setCurrentView(profileSubscriptionsLoadingContainer)
        }
    }
}
