/*
 * Callback that, while the weakly held fragment still exists, records a pending phone login and
 * logs the remember-me choice. It then copies the email into the flow's loginDetails phone field,
 * stores the remember flag on the fragment and advances to the next page.
 */
package app.login

import com.sellerex.id.SupercellId
import java.lang.ref.WeakReference

class RememberMeSelectionHandler(val fragmentRef: WeakReference<PhoneEntryFragment>, val email: String, val rememberMe: Boolean) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        result as Boolean
        val target = fragmentRef.get()
        if (target != null) {
            SupercellId.setPendingLoginWithPhone(email, rememberMe)
            SupercellId.sharedServices.analytics.trackEvent("Remember me", "Selection",
                    if (rememberMe) "true" else "false")

            val email = email
            val loginDetails = target.loginFlow?.loginDetails
            if (loginDetails != null) {
                // Only phone is replaced; the other loginDetails fields carry over, and nothing is
                // written when loginDetails is null.
                target.loginFlow?.loginDetails = loginDetails.copy(phone = email)
            }
            target.remember = rememberMe
            target.loginFlow?.showNextPage()
        }
    }
}
