/*
 * Applies a successful consent change. The fragment's stored subscriptions get the new hasConsent
 * for the matching scope, and the row showing that scope is rebound if the view still exists.
 */
package app.profile.ui

import android.widget.LinearLayout
import app.identity.Subscriptions
import com.sellerex.id.R

class ProfileResponseHandler(private val owner: ProfileSettingsFragment, updatedScopeId: String) :
        (Subscriptions.MarketingScope) -> Unit {
    override fun invoke(updatedScope: Subscriptions.MarketingScope) {
        // Only hasConsent is copied from the response; the stored scope's other fields stay, and a
        // null subscriptions value stays null.
        owner.subscriptions = owner.subscriptions?.let { subscriptions ->
            subscriptions.copy(marketingScopeConsents =
            subscriptions.marketingScopeConsents.map { scope ->
                if (scope.id == updatedScope.id) scope.copy(hasConsent = updatedScope.hasConsent) else scope
            }
            )
        }
        // The row is bound with the response object itself, not the merged copy stored above.
        if (owner.view != null) {
            // Rebind the row showing the updated scope
            owner.requireView().findViewById<LinearLayout>(R.id.profileSubscriptionsContainer).run {
                (0 until childCount).map { getChildAt(it) }.filter { view ->
                    val scope = view.tag as? Subscriptions.MarketingScope
                    scope?.id == updatedScope.id
                }.firstOrNull()
            }?.let { scopeView -> owner.bindSubscriptionView(scopeView,updatedScope) }
        }
    }
}
