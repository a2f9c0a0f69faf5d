/*
 * Activity-side success callback that acts only once the deferred has been cancelled, as
 * CancelledDismissTask does after a timeout. It then runs a PresentTask on the UI thread with a
 * weak activity reference and the request carrying the profile as its callback.
 */
package app.notification

import android.app.Activity
import app.account.ui.Either
import app.identity.IdPublicProfile
import app.identity.Notification2
import java.lang.ref.WeakReference

class OnSuccessRunOnUiTask(
    val deferred: kotlinx.coroutines.CompletableDeferred<Boolean>,
    val request: Notification2.VisibleNotification.FriendRequestCreated
) : (Activity, IdPublicProfile) -> Unit {
    override fun invoke(activity: Activity, result: IdPublicProfile) {
        if (deferred.isCancelled) {
            activity.runOnUiThread(
                PresentTask(
                    WeakReference(
                        activity
                    ),
                    request.withCallback(Either.Left(result))
                )
            )
        }
    }
}
