/*
 * Given a logout dialog, records the confirm-logout analytics click event and does nothing else.
 */
package app.settings

import app.dialog.LogoutDialog

import com.sellerex.id.SupercellId

internal object LogoutConfirmAction : (LogoutDialog) -> Unit by {
    SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Confirm logout", null, true)
}
