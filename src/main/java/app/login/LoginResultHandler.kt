package app.login

import app.account.ui.subscribeUiWith
import app.identity.AccountToken
import com.sellerex.id.SupercellId

/**
 * Handles a successful login. An unbound token loads the account directly, and a bound token is
 * bound to the account first.
 */
internal object LoginResultHandler : (LoginConfirmFragment, AccountToken) -> Unit {
    override fun invoke(fragment: LoginConfirmFragment, accountToken: AccountToken) {
        when(accountToken) {
            is AccountToken.UnboundToken -> {
                val (_, token) = accountToken

                SupercellId.loadAccount(fragment.email, fragment.phoneNumber, token, fragment.shouldRemember())
                // Dismissal comes only after loadAccount has been given the token and contact
                // details.
                SupercellId.dismiss()
            }

            is AccountToken.BoundToken -> {
                val (bindToken, token) = accountToken

                fragment.bindAccount(bindToken, token)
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
        shouldRemember()
    ).subscribeUiWith(fragment = this, success = RefreshFragmentAction, error = ShowErrorAction)
}
