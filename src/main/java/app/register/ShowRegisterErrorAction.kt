/*
 * Failure handler for the account bind: shows the exception via the main activity, skipped if
 * none.
 */
package app.register

import app.util.ActivityUtils

internal object ShowRegisterErrorAction : (RegisterPinFragment, Exception) -> Unit {

    override fun invoke(page: RegisterPinFragment, failureResult: Exception) {
        ActivityUtils.getMainActivity(page)?.showError(failureResult, null)
    }
}
