/*
 * Handles a Boolean result from the enter-email fragment. It stores a pending login with the
 * captured email and remember choice and records that choice in analytics. It then copies both
 * values into the flow's loginDetails and shows the next page.
 */
package app.dorbevel

import com.sellerex.id.SupercellId

class RememberMeAction(
    private val email: String,
    private val rememberMe: Boolean
) : Function2<DorbeVelEnterEmailFragment, Boolean, Unit> {
    override fun invoke(fragment: DorbeVelEnterEmailFragment, v: Boolean) {
        SupercellId.setPendingLoginWithEmail(email, rememberMe)
        SupercellId.sharedServices.analytics.trackEvent(
                "Remember me",
                "Selection",
                rememberMe.toString()
        )

        // loginDetails is updated only if it already exists. When it is null it stays null, and
        // the values live only in the pending login.
        fragment.getLoginFlowFragment()?.also { flowFragment ->
            flowFragment.loginDetails?.also { loginDetails ->
                fragment.getLoginFlowFragment()?.also {
                    it.loginDetails = loginDetails.copy(email = email)
                }
            }
        }

        // loginDetails is read again here, so this copy keeps the email set just above.
        fragment.getLoginFlowFragment()?.also { flowFragment ->
            flowFragment.loginDetails?.also { loginDetails ->
                fragment.getLoginFlowFragment()?.also {
                    it.loginDetails = loginDetails.copy(remember = rememberMe)
                }
            }
        }

        fragment.getLoginFlowFragment()?.showNextPage()
    }
}
