/*
 * Success callback for a friend-request notification. If it completes the shared deferred first,
 * with true, it shows the returned public profile in the root view when one exists.
 */
package app.notification

import app.account.ui.Either
import app.identity.IdPublicProfile

class OnDonationSuccessHandler(
    val deferred: kotlinx.coroutines.CompletableDeferred<Boolean>
) : (FriendRequestReceivedNotification, IdPublicProfile) -> Unit {
    override fun invoke(view: FriendRequestReceivedNotification, result: IdPublicProfile) {
        if (deferred.complete(true)) {
            view.rootView?.let {
                view.showResult(it, Either.Left(result))
            }
        }
    }
}
