package app.notification

import app.account.ui.Either
import kotlinx.coroutines.CompletableDeferred

class ResultErrorHandler(
    private val deferred: CompletableDeferred<Any?>
) : (DonationReceivedNotification, Exception) -> Unit {

    override fun invoke(holder: DonationReceivedNotification, ex: Exception) {
        // Same as the success path, but shows the exception.
        if (deferred.complete(false)) {
            holder.rootView?.let {
                holder.showResult(it, Either.Right(ex))
            }
        }
    }

}
