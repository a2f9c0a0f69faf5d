/*
 * Timeout runnable that cancels the deferred with a CancellationException. Only when that call
 * completes it first does it animate out the weakly held friend-request notification, if that
 * notification still exists.
 */
package app.notification

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

class CancelledDismissTask(
    val deferred: kotlinx.coroutines.CompletableDeferred<Boolean>,
    val dismissRef: WeakReference<FriendRequestReceivedNotification>
) : Runnable {
    override fun run() {
        if (deferred.completeExceptionally(CancellationException())) {
            dismissRef.get()?.let {
                it.manager.animateOut(it)
            }
        }
    }
}
