/*
 * Completes a confirmed login based on the kind of token received. An unbound token loads the
 * account with the page's email and remember flag, then dismisses the UI. A bound token is bound
 * instead.
 */
package app.dorbevel

import app.account.ui.subscribeUiWith
import app.identity.AccountToken
import com.sellerex.id.SupercellId

object AccountLoginHandler: (LoginConfirmPageFragment, AccountToken) -> Unit {
    override fun invoke(fragment: LoginConfirmPageFragment, token: AccountToken) {
        when (token) {
            is AccountToken.UnboundToken -> {
                SupercellId.loadAccount(
                        fragment.getEmail(),
                        null,
                        token.token,
                        fragment.isRememberEnabled()
                )
                SupercellId.dismiss()
            }

            is AccountToken.BoundToken -> {
                // On success RefreshFlowAction advances the flow, and on failure LoginErrorHandler
                // shows the error, both run against the same fragment.
                SupercellId.bindAccount(
                        token.bindToken,
                        token.token,
                        fragment.getEmail(),
                        null,
                        fragment.isRememberEnabled()
                ).subscribeUiWith(fragment, RefreshFlowAction, LoginErrorHandler)
            }
        }
    }
}
