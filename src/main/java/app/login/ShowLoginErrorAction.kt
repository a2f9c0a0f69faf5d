/*
 * Shows a failed login confirmation through the main activity; does nothing when mainActivity is
 * null.
 */
package app.login

import app.util.mainActivity

internal object ShowLoginErrorAction : (LoginConfirmFragment, Exception) -> Unit {
    override fun invoke(fragment: LoginConfirmFragment, error: Exception) {
        fragment.mainActivity?.showError(error, null)
    }
}
