/*
 * Shows a login error through the PIN fragment's main activity, if present.
 */
package dorbevel.register

import util.getMainActivity

object ShowLoginErrorCallback : (EnterPinFragment, Exception) -> Unit {
    override fun invoke(fragment: EnterPinFragment, exception: Exception) {
        fragment.getMainActivity()?.showError(exception, null)
    }
}
