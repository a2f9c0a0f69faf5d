/*
 * Completes a successful login validation by storing the phone number, isBound and system on the
 * PIN fragment's login flow, then clearing the pending login and showing the next page, which sees
 * the stored values.
 */
package app.login

import com.sellerex.id.SupercellId
import app.identity.LoginValidateResponse

class SetLoginResult(private val phoneNumber: String) : (PinEntryFragment, LoginValidateResponse) -> Unit {
    override fun invoke(pinEntryFragment: PinEntryFragment, loginValidateData: LoginValidateResponse) {
        pinEntryFragment.loginFlow?.pin = phoneNumber

        pinEntryFragment.loginFlow?.bound = loginValidateData.isBound
        pinEntryFragment.loginFlow?.connectedSystem = loginValidateData.system

        SupercellId.clearPendingLogin()

        pinEntryFragment.loginFlow?.showNextPage()
    }
}
