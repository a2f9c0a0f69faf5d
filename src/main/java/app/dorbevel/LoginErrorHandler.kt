/*
 * Shows a failed account bind on the main activity, or does nothing when there is no main
 * activity.
 */
package app.dorbevel

import app.util.ActivityUtils

object LoginErrorHandler: Function2<LoginConfirmPageFragment, Exception, Unit> {
    override fun invoke(fragment: LoginConfirmPageFragment, err: Exception) {
        ActivityUtils.getMainActivity(fragment)?.showError(err, null)
    }
}
