package app.profile.ui

import app.identity.Subscriptions
import com.sellerex.id.SupercellId
import kotlinx.coroutines.Deferred

class SharedServicesFlagGetter(
  val enabled: Boolean
) : () -> Deferred<Subscriptions> {
  /**
   * Sets the general marketing permission to enabled; the answer is the account's subscriptions.
   */
  override fun invoke(): Deferred<Subscriptions> {
    return SupercellId.sharedServices.accountApi.setMarketingEnabled(enabled)
  }
}
