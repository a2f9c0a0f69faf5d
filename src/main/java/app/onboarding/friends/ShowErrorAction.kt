/*
 * Error handler for a profile update; shows the error through the main activity.
 */
package app.onboarding.friends

import util.findMainActivity

object ShowErrorAction: (ProfilePageFragment, Exception) -> Unit {
    override fun invoke(receiver: ProfilePageFragment, error: Exception) {
        receiver.findMainActivity()?.showError(error, null)
    }
}
