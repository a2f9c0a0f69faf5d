/*
 * After the create-account request succeeds, this records a pending email registration and stores
 * the email in the flow. It then advances the flow.
 */
package dorbevel.register

import com.sellerex.id.SupercellId

class RegisterWithEmailCallback(val email: String) : (EnterEmailFragment, Boolean) -> Unit {
    override fun invoke(enterEmail: EnterEmailFragment, result: Boolean) {
        SupercellId.setPendingRegistrationWithEmail(email, false)
        enterEmail.registerFlow?.email = email
        enterEmail.registerFlow?.showNextPage()
    }
}
