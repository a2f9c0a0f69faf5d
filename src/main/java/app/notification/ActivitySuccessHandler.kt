/*
 * Only when the deferred has already been cancelled does this deliver a purchased shop item: it
 * copies the donation task with the item as Either.Left and posts it to the activity's UI thread
 * through a weakly held activity.
 */
package app.notification

import android.app.Activity
import app.account.ui.Either
import app.identity.Notification2
import com.sellerex.id.model.IdShopItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred

class ActivitySuccessHandler(
    private val deferred: CompletableDeferred<Any?>,
    private val task: Notification2.VisibleNotification.DonationReceived
) : (Activity, IdShopItem) -> Unit {

    override fun invoke(activity: Activity, shopItem: IdShopItem) {
        if (deferred.isCancelled) {
            // Success goes on the Left side of Either, the mirror of the Right side that carries
            // an exception.
            val newTask = task.withCallback(Either.Left(shopItem))
            val activityRef = WeakReference(activity)
            activity.runOnUiThread(ActivityDelayedTask(activityRef, newTask))
        }
    }

}
