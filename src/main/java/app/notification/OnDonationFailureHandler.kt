package app.notification

import app.account.ui.Either

class OnDonationFailureHandler(
    val deferred: xd.p_2<Boolean>
) : (FriendRequestReceivedNotification, Exception) -> Unit {
    override fun invoke(view: FriendRequestReceivedNotification, error: Exception) {
        if (deferred.j(false)) {
            view.rootView?.let {
                view.showResult(it, Either.Right(error))
            }
        }
    }
}
