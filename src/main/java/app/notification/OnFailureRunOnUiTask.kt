/*
 * Activity-side failure callback that acts only once the deferred has been cancelled, as
 * CancelledDismissTask does. It then runs a PresentTask on the UI thread with a weak activity
 * reference and the request carrying the error as its callback.
 */
package app.notification

import android.app.Activity
import app.account.ui.Either
import app.identity.Notification2
import java.lang.ref.WeakReference

class OnFailureRunOnUiTask(
    val deferred: kotlinx.coroutines.CompletableDeferred<Boolean>,
    val request: Notification2.VisibleNotification.FriendRequestCreated
) :
    (Activity, Exception) -> Unit {
    override fun invoke(activity: Activity, error: Exception) {
        if (deferred.isCancelled) {
            activity.runOnUiThread(
                PresentTask(
                    WeakReference(
                        activity
                    ),
                    request.withCallback(Either.Right(error))
                )
            )
        }
    }
}
