/*
 * Shows a create-account error through the email fragment's main activity, if present.
 */
package dorbevel.register

import util.getMainActivity

object ShowRegisterErrorCallback : (EnterEmailFragment, Exception) -> Unit {
    override fun invoke(fragment: EnterEmailFragment, exception: Exception) {
        fragment.getMainActivity()?.showError(exception, null)
    }
}
