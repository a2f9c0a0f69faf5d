/*
 * Passes a failed login confirmation to the main activity's error display, if one is attached.
 */
package login

import util.mainActivity

internal object LoginErrorHandler : (LoginConfirmPage, Exception) -> Unit {

    override fun invoke(loginPage: LoginConfirmPage, exception: Exception) {
        loginPage.mainActivity()?.showError(exception, null)
    }
}
