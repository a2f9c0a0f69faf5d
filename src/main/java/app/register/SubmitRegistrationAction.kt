/*
 * Given an EnterEmailFragment, records the email and marketing choice as the pending registration,
 * logs that choice as an analytics event, then passes the email to the register flow and shows its
 * next page.
 */
package app.register

import com.sellerex.id.SupercellId

class SubmitRegistrationAction(private val email: String, private val marketingAccepted: Boolean) :
    Function2<EnterEmailFragment, Boolean, Unit> {
    override fun invoke(fragment: EnterEmailFragment, exists: Boolean) {
        SupercellId.setPendingRegistrationWithEmail(email, marketingAccepted)
        SupercellId.sharedServices.analytics.trackEvent(
            "Accept marketing",
            "Selection",
            if (marketingAccepted) "true" else "false"
        )
        fragment.getRegisterFlowFragment()?.email = email
        fragment.getRegisterFlowFragment()?.showNextPage()
    }
}
