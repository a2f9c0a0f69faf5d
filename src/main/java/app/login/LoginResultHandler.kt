/*
 * Handles a successful login confirmation by the kind of token returned. An unbound token loads
 * the account with the fragment's contact details and remember setting, then dismisses the login
 * UI; a bound token starts bindAccount, whose success advances the flow through
 * RefreshFragmentAction and whose failure goes to ShowErrorAction.
 */
package app.login

import app.account.ui.subscribeUiWith
import app.identity.AccountToken
import com.sellerex.id.SupercellId

internal object LoginResultHandler : (LoginConfirmFragment, AccountToken) -> Unit {
    override fun invoke(fragment: LoginConfirmFragment, accountToken: AccountToken) {
        when(accountToken) {
            is AccountToken.UnboundToken -> {
                val token = accountToken.token

                SupercellId.loadAccount(fragment.email, fragment.phoneNumber, token, fragment.shouldRemember)
                SupercellId.dismiss()
            }

            is AccountToken.BoundToken -> {
                fragment.bindAccount(accountToken.bindToken, accountToken.token)
            }
        }
    }

    private fun LoginConfirmFragment.bindAccount(
        bindToken: String, token: String
    ) = SupercellId.bindAccount(
        bindToken,
        token,
        email,
        phoneNumber,
        shouldRemember
    ).subscribeUiWith(this, RefreshFragmentAction, ShowErrorAction)
}
