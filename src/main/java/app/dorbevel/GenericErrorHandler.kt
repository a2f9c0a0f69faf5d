/*
 * Shows an exception for the enter-email fragment on its main activity, or does nothing when no
 * main activity is found.
 */
package app.dorbevel

import app.util.ActivityUtils

object GenericErrorHandler: (DorbeVelEnterEmailFragment, Exception) -> Unit {
    override fun invoke(fragment: DorbeVelEnterEmailFragment, err: Exception) {
        ActivityUtils.getMainActivity(fragment)?.showError(err, null)
    }
}
