/*
 * Shows an exception from a LoginConfirmPage through the main activity's error display; without an
 * activity nothing happens.
 */
package login

import util.mainActivity

internal object ActivityErrorHandler : (LoginConfirmPage, Exception) -> Unit {

    override fun invoke(loginPage: LoginConfirmPage, exception: Exception) {
        loginPage.mainActivity()?.showError(exception, null)
    }
}
