/*
 * Shows a failed bind's exception through the PIN fragment's main activity, if any.
 */
package dorbevel.register

import util.getMainActivity

object ShowBindErrorCallback : (EnterPinFragment, Exception) -> Unit {
    override fun invoke(fragment: EnterPinFragment, exception: Exception) {
        fragment.getMainActivity()?.showError(exception, null)
    }
}
