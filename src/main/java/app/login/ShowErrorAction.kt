/*
 * Shows an account-binding failure through the main activity; does nothing when mainActivity is
 * null.
 */
package app.login

import app.util.mainActivity

internal object ShowErrorAction : (LoginConfirmFragment, Exception) -> Unit {
    override fun invoke(fragment: LoginConfirmFragment, error: Exception) {
        fragment.mainActivity?.showError(error, null)
    }
}
