/*
 * Cancels the shared deferred and, if that call is the one that finishes it, animates the
 * notification out when it can still be reached.
 */
package app.notification

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred

class CancelOnDestroyRunnable(
    private val job: CompletableDeferred<Any?>,
    private val holderRef: WeakReference<DonationReceivedNotification>
) : Runnable {

    override fun run() {
        // completeExceptionally returns false if the job is already complete, so a finished job
        // leaves the view alone; a CancellationException makes the deferred report isCancelled,
        // the state ActivitySuccessHandler and ActivityErrorHandler check for.
        if (job.completeExceptionally(CancellationException())) {
            holderRef.get()?.run {
                controller.animateOut(this)
            }
        }
    }

}
