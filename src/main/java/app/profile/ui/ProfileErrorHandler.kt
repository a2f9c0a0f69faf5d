/*
 * Handles a failed consent change for one marketing scope. While the fragment still has a view,
 * the row tagged with a MarketingScope of the same id is rebound to the state still held in
 * owner.subscriptions. The error is then shown by the main activity.
 */
package app.profile.ui

import android.widget.LinearLayout
import app.identity.Subscriptions
import com.sellerex.id.R
import util.getMainActivity

class ProfileErrorHandler(private val owner: ProfileSettingsFragment, private val updatedScopeId: String) : (Exception) -> Unit {
    override fun invoke(p1: Exception) {
        if (owner.view != null) {
            // Restore the row to the last known state of the scope
            owner.subscriptions?.marketingScopeConsents?.find { it.id == updatedScopeId }?.let {
                owner.requireView().findViewById<LinearLayout>(R.id.profileSubscriptionsContainer).run {
                    (0 until childCount).map { getChildAt(it) }.filter { view ->
                        val scope = view.tag as? Subscriptions.MarketingScope
                        // Rows whose tag is not a MarketingScope cast to null and never match.
                        scope?.id == updatedScopeId
                    }.firstOrNull()
                }?.let { scopeView -> owner.bindSubscriptionView(scopeView, it) }
            }
        }
        owner.getMainActivity()?.showError(p1, null)
    }
}
