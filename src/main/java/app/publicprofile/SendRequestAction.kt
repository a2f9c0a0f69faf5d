/*
 * Logs the Okay click on the send-request dialog, then leaves the request itself to the fragment's
 * sendFriendRequest.
 */
package app.publicprofile

import app.dialog.ConfirmDialogFragment
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.publicprofile.PublicProfileFragment

internal class SendRequestAction(private val fragment: PublicProfileFragment) : (ConfirmDialogFragment) -> Unit {

    override fun invoke(target: ConfirmDialogFragment) {
        SupercellId.sharedServices.analytics.trackEvent("Public Profile - Send Request Dialog", "click", "Okay")
        fragment.sendFriendRequest()
    }

}
