/*
 * Shows a donate fragment's exception through the main activity's error display, and does nothing
 * when no main activity is found.
 */
package app.donate.friends

import com.sellerex.id.ui.game.donate.DonateFragment
import util.ActivityUtils

object DonateErrorHandler : (DonateFragment, Exception) -> Unit {
    override fun invoke(fragment: DonateFragment, e: Exception) {
        ActivityUtils.findMainActivity(fragment)?.let { activity ->
            activity.showError(e, null)
        }
    }
}
