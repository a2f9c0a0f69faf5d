/*
 * Handles confirming the cancel of a pending friend request on a public profile. It logs the
 * click, then shows the profile as strangers straight away. After that it posts the cancel call
 * and passes the relationships and id to FriendAddHandler on success.
 */
package app.publicprofile

import app.account.ui.success
import app.dialog.ConfirmDialogFragment
import donation.FriendAddHandler
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.ui.publicprofile.PublicProfileFragment

internal class CancelRequestAction(private val fragment: PublicProfileFragment) : (ConfirmDialogFragment) -> Unit {

    override fun invoke(target: ConfirmDialogFragment) {
        val sharedServices = SupercellId.sharedServices
        sharedServices.analytics.trackEvent("Public Profile - Pending Request Dialog", "click", "Delete")

        // With no id or no profile state it stops silently, after the click has already been
        // tracked.
        val accountId = fragment.scid() ?: return
        val data = fragment.profileState ?: return
        // The view changes before the server answers.
        fragment.bindProfile(ProfileState.LocalChange(data, IdRelationshipStatus.Strangers))
        val requests = fragment.requests
        val relationships = SupercellId.sharedServices.relationships()
        val request = SupercellId.sharedServices.social.postScid(accountId, "/api/social/v2/friends.cancelRequest")
        request.success(FriendAddHandler(relationships, accountId))
        requests.submit(request)
    }
}
