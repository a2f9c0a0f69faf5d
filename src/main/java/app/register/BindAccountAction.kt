/*
 * Binds the account using both tokens from the bound token plus the PIN page's email and phone,
 * marked verified; success goes to RestartRegistrationAction and failure to
 * ShowRegisterErrorAction.
 */
package app.register

import com.sellerex.id.SupercellId
import app.identity.AccountToken
import app.account.ui.subscribeUiWith

object BindAccountAction : (RegisterPinFragment, AccountToken.BoundToken) -> Unit {

    override fun invoke(receiver: RegisterPinFragment, data: AccountToken.BoundToken) {
        val bindToken = data.bindToken
        val token = data.token

        SupercellId.bindAccount(
                bindToken,
                token,
                receiver.getEmail(),
                receiver.getPhoneNumber(),
                verified = true
        ).subscribeUiWith(receiver, RestartRegistrationAction, ShowRegisterErrorAction)
    }
}
