/*
 * Registration callback: it saves the email and marketing choice as a pending registration and
 * logs the choice. It then gives the email to the flow fragment and shows the next page, skipping
 * both steps when that fragment is absent.
 */
package app.register

import com.sellerex.id.SupercellId

internal class MarketingConsentAction(private val email: String, private val marketingAccepted: Boolean) : (RegisterEmailFragment, Boolean) -> Unit {

    override fun invoke(registerEmailFragment: RegisterEmailFragment, registerStateChange: Boolean) {
        SupercellId.setPendingRegistrationWithEmail(email, marketingAccepted)
        SupercellId.sharedServices.analytics.trackEvent("Accept marketing", "Selection",
                if (marketingAccepted) "true" else "false")

        registerEmailFragment.getRegisterFlowFragment()?.email = email
        registerEmailFragment.getRegisterFlowFragment()?.showNextPage()
    }

}
