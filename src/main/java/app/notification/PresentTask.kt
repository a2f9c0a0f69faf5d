package app.notification

import android.app.Activity
import android.os.Handler
import app.identity.Notification2
import com.sellerex.id.SupercellId
import java.lang.ref.WeakReference

/**
 * [PresentTask] used to define a Runnable which intention is to show a Notification, with a delay of 500ms
 */
class PresentTask(
        val activityRef: WeakReference<Activity>,
        val request: Notification2
) : Runnable {
    /**
     * Handler() binds to the looper of the calling thread, so run must be called on a thread that
     * has one. The notification is shown 500 ms later, and only if the activity is still alive.
     */
    override fun run() {
        val handler = Handler()

        handler.postDelayed({
            activityRef.get()?.let {
                SupercellId.sharedServices.notifications.handle(it, request)
            }
        }, 500L)
    }
}
