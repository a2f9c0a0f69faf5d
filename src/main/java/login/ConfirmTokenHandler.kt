/*
 * Finishes a confirmed token login by branching on the token kind. An unbound token loads the
 * account and then calls dismiss at once, without waiting for a result. A bound token is bound
 * through an asynchronous call whose success goes to DismissAction and whose failure goes to
 * ActivityErrorHandler.
 */
package login

import com.sellerex.id.SupercellId
import app.account.ui.subscribeUiWith
import app.identity.AccountToken

/**
 * Both token kinds pass true (remembered, verified) and the page's contact details.
 */
internal object ConfirmTokenHandler : (LoginConfirmPage, AccountToken) -> Unit {

    override fun invoke(child: LoginConfirmPage, accountToken: AccountToken) {
        when (accountToken) {
            is AccountToken.UnboundToken -> {
                SupercellId.loadAccount(
                    child.phoneNumber,
                    child.fallbackContact,
                    accountToken.token,
                    true
                )
                SupercellId.dismiss()
            }
            is AccountToken.BoundToken -> {
                // The argument order differs from loadAccount: here both tokens come before the
                // contact details.
                SupercellId.bindAccount(
                    accountToken.bindToken,
                    accountToken.token,
                    child.phoneNumber,
                    child.fallbackContact,
                    true
                ).subscribeUiWith(child, DismissAction, ActivityErrorHandler)
            }
        }
    }
}
