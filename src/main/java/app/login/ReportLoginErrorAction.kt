/*
 * Failure handler for email login on the tab fragment; shows the exception through the main
 * activity.
 */
package app.login

import app.util.getMainActivity

internal object ReportLoginErrorAction : Function2<EnterEmailTabFragment, Exception, Unit> {
    override fun invoke(receiver: EnterEmailTabFragment, exception: Exception) {
        receiver.getMainActivity()?.showError(exception, null)
    }
}
