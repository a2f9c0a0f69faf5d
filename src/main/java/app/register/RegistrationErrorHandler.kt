/*
 * Shows an exception raised for an EnterEmailFragment through its main activity and does nothing
 * when no main activity is found.
 */
package app.register

import app.util.ActivityUtils

class RegistrationErrorHandler : Function2<EnterEmailFragment, Exception, Unit> {
    override fun invoke(fragment: EnterEmailFragment, error: Exception) {
        ActivityUtils.getMainActivity(fragment)?.showError(error, null)
    }

    companion object {
        val instance = RegistrationErrorHandler()
    }
}
