/*
 * Builds a deferred request that sets marketing consent for one scope through the shared account
 * API when invoked; bindSubscriptionView schedules it.
 */
package app.profile.ui

import app.identity.Subscriptions
import com.sellerex.id.SupercellId
import kotlinx.coroutines.Deferred

class ConsentUpdateAction(private val scope: String, private val consent: Boolean) : () -> Deferred<Subscriptions.MarketingScope> {
  override fun invoke(): Deferred<Subscriptions.MarketingScope> {
    return SupercellId.sharedServices.accountApi.setMarketingConsent(scope, consent)
  }
}
