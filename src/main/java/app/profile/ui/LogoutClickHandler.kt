/*
 * When invoked with the logout dialog, logs a finished "Confirm logout" click event under
 * Settings.
 */
package app.profile.ui

import app.dialog.LogoutDialog
import com.sellerex.id.SupercellId

object LogoutClickHandler : (LogoutDialog) -> Unit {
  override fun invoke(dialog: LogoutDialog) {
    SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Confirm logout", finished = true)
  }
}
