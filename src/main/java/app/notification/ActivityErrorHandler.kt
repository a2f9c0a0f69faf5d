/*
 * Only when the deferred has already been cancelled does this report the exception: it copies the
 * donation task with the error as Either.Right and posts it to the activity's UI thread through a
 * weakly held activity.
 */
package app.notification

import android.app.Activity
import app.account.ui.Either
import app.identity.Notification2
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred

class ActivityErrorHandler(
    private val deferred: CompletableDeferred<Any?>,
    private val task: Notification2.VisibleNotification.DonationReceived
) : (Activity, Exception) -> Unit {

    override fun invoke(activity: Activity, ex: Exception) {
        if (deferred.isCancelled) {
            val newTask = task.withCallback(Either.Right(ex))
            // The posted task gets only a weak reference, so the queued work does not keep the
            // activity reachable.
            val activityRef = WeakReference(activity)
            activity.runOnUiThread(ActivityDelayedTask(activityRef, newTask))
        }
    }

}
