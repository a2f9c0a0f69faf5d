/*
 * Runs after an email login succeeds: records the pending login, logs the remember-me choice,
 * copies both onto the receiving fragment, then advances the login flow.
 */
package app.login

import com.sellerex.id.SupercellId

internal class EmailLoginPendingAction(val email: String, val rememberMe: Boolean) : Function2<EnterEmailTabFragment, Boolean, Unit> {
    override fun invoke(receiver: EnterEmailTabFragment, result: Boolean) {
        SupercellId.setPendingLoginWithEmail(email, rememberMe)

        SupercellId.sharedServices.analytics.trackEvent("Remember me", "Selection", if (rememberMe) "true" else "false")

        receiver.loginEmail = email
        receiver.remember = rememberMe
        receiver.loginFlow?.showNextPage()
    }
}
