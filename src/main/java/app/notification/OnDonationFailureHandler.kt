/*
 * Failure callback for a friend-request notification. If it completes the shared deferred first,
 * with false, it shows the error in the root view when one exists.
 */
package app.notification

import app.account.ui.Either

class OnDonationFailureHandler(
    val deferred: kotlinx.coroutines.CompletableDeferred<Boolean>
) : (FriendRequestReceivedNotification, Exception) -> Unit {
    override fun invoke(view: FriendRequestReceivedNotification, error: Exception) {
        if (deferred.complete(false)) {
            view.rootView?.let {
                view.showResult(it, Either.Right(error))
            }
        }
    }
}
