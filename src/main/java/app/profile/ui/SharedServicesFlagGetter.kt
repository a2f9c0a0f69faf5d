package app.profile.ui

import com.sellerex.id.SupercellId

class SharedServicesFlagGetter(
  val enabled: Boolean
) : () -> Any? {
  /**
   * Returns whatever the shared flags store gives for enabled, untyped.
   */
  override fun invoke(): Any? {
    return SupercellId.sharedServices.accountApi.setMarketingEnabled(enabled)
  }
}
