package app.profile.ui

import com.sellerex.id.SupercellId

/**
 * Request factory for a scope's loader. It captures the scope id and desired consent, and each
 * invoke starts a new updateConsent call.
 */
class ConsentUpdateAction(private val scope: String, private val consent: Boolean) : () -> UIMediator<Nothing> {
  override fun invoke(): UIMediator<Nothing> {
    return SupercellId.sharedServices.subscriptionService.updateConsent(scope, consent)
  }
}
