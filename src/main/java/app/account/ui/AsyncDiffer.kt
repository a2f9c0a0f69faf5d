package app.account.ui

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Deferred

/**
 * Delivers the result of the latest work it was given, on the main thread: the success to
 * onSuccess, a failure to onError. Results of work that newer work has replaced are dropped, and
 * work scheduled with a delay is replaced by work scheduled before it runs.
 */
class AsyncDiffer<T>(private val onSuccess: (T) -> Unit, private val onError: (Exception) -> Unit) {
    private val main = Handler(Looper.getMainLooper())
    private var latest: Any? = null
    private var pending: Runnable? = null

    fun submit(work: Deferred<T>) {
        cancelPending()
        latest = work
        work.invokeOnCompletion { failure ->
            main.post {
                if (latest === work) {
                    latest = null
                    if (failure == null) {
                        @Suppress("EXPERIMENTAL_API_USAGE")
                        onSuccess(work.getCompleted())
                    } else {
                        onError(failure as? Exception ?: RuntimeException(failure))
                    }
                }
            }
        }
    }

    fun setSource(work: Deferred<T>) = submit(work)

    fun load(work: Deferred<T>) = submit(work)

    fun update(work: Deferred<T>) = submit(work)

    /** Starts the work after the delay, unless other work is given before then. */
    fun runDelayed(delayMillis: Long, createRequest: () -> Deferred<T>) {
        cancelPending()
        val start = Runnable {
            pending = null
            submit(createRequest())
        }
        pending = start
        latest = start
        main.postDelayed(start, delayMillis)
    }

    fun runDelayed(delayMillis: Int, createRequest: () -> Deferred<T>) = runDelayed(delayMillis.toLong(), createRequest)

    fun debounce(delayMillis: Int, createRequest: () -> Deferred<T>) = runDelayed(delayMillis.toLong(), createRequest)

    fun scheduleUpdate(delayMillis: Int, createRequest: () -> Deferred<T>) = runDelayed(delayMillis.toLong(), createRequest)

    private fun cancelPending() {
        pending?.let { main.removeCallbacks(it) }
        pending = null
    }
}
