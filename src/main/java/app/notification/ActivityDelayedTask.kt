/*
 * Runnable that waits 500 ms on the calling thread's looper, then hands the notification to the
 * shared notifications service, unless the weakly held activity has already been collected.
 */
package app.notification

import android.app.Activity
import android.os.Handler
import com.sellerex.id.SupercellId
import app.identity.Notification2
import java.lang.ref.WeakReference

class ActivityDelayedTask(
    val reference: WeakReference<Activity>,
    val notification: Notification2
) : Runnable {
    override fun run() {
        Handler().postDelayed({
            val activity = reference.get()
            if (activity != null) {
                SupercellId.sharedServices.notifications.handle(
                    activity,
                    notification
                )
            }
        }, 500)
    }
}
