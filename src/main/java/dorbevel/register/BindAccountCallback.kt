/*
 * Binds the account using the bound token's bind token and token plus the PIN fragment's email.
 * Success goes to OnRegistrationSuccessCallback and failure to ShowBindErrorCallback.
 */
package dorbevel.register

import app.account.ui.subscribeUiWith
import app.identity.AccountToken
import com.sellerex.id.SupercellId

object BindAccountCallback : (EnterPinFragment, AccountToken.BoundToken) -> Unit {
    override fun invoke(pin: EnterPinFragment, data: AccountToken.BoundToken) {
        val bindToken = data.bindToken
        val token = data.token
        subscribeUiWith(
                SupercellId.bindAccount(bindToken, token, pin.email, null, true),
                pin,
                OnRegistrationSuccessCallback,
                ShowBindErrorCallback
        )
    }
}
