/*
 * Shows a failed login confirmation on the main activity, or does nothing when the fragment has no
 * main activity.
 */
package app.dorbevel

import app.util.ActivityUtils

object ConfirmErrorHandler: Function2<LoginConfirmPageFragment, Exception, Unit> {
    override fun invoke(fragment: LoginConfirmPageFragment, err: Exception) {
        ActivityUtils.getMainActivity(fragment)?.showError(err, null)
    }
}
