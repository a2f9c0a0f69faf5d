/*
 * Shows the exception through the fragment's main activity, and does nothing if none is found.
 */
package app.login

import common.ActivityUtils

object ShowErrorHandler : (PinEntryFragment, Exception) -> Unit {
    override fun invoke(pinEntryFragment: PinEntryFragment, ex: Exception) {
        ActivityUtils.findMainActivity(pinEntryFragment)?.showError(ex, null)
    }
}
