package app.analytics

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class Analytics(private val context: Context, private val gaTrackingId: String, private val debugEnabled: Boolean) {

    // Reuses the shared tracker as long as it was created for the same tracking id.
    private val tracker: f1.e_2 by lazy {
        synchronized(Analytics) {
            cachedTracker?.takeIf { it.first == gaTrackingId }?.second ?: run {
                val e = l3.r_2.c(context.applicationContext).f()
                val gaTrackingId = gaTrackingId
                synchronized(e) {
                    f1.e_2(e.d, gaTrackingId).apply {
                        D()
                    }
                }.apply {
                    F("", "1")
                    if (debugEnabled) {
                        F("", 1.0.toString())
                    }
                }.also {
                    cachedTracker = gaTrackingId to it
                }
            }
        }
    }

    fun setDimension(index: Int, value: String) {
        GlobalScope.launch(scope) {
            tracker.F(StringBuilder().append("").append(index).toString(), value)
        }
    }

    fun trackView(name: String) {
        GlobalScope.launch(scope) {
            tracker.F("", name)
            tracker.E(f1.d_2().a())
        }
    }

    fun trackEvent(
        category: String,
        action: String?,
        label: String? = null,
        value: Long? = null,
        finished: Boolean = false
    ) {
        GlobalScope.launch(scope) {
            StringBuilder().append("trackEvent: ").append(category).append(' ').append(action).append(' ').append(label).append(' ').append(value).append(' ').append(finished)
            val eventBuilder = f1.b_2(category, action)
            label?.let { eventBuilder.b("", it) }
            value?.let { eventBuilder.b("", it.toString()) }
            if (finished) {
                eventBuilder.b("", "end")
            }
            tracker.E(eventBuilder.a())
        }
    }

    // The same hits under the names that other callers use.
    fun trackScreen(name: String) = trackView(name)

    fun trackScreenView(name: String) = trackView(name)

    fun track(name: String) = trackView(name)

    fun log(name: String) = trackView(name)

    fun logEvent(name: String) = trackView(name)

    fun track(category: String, action: String?) = trackEvent(category, action)

    fun trackAction(category: String, action: String?, label: String?) = trackEvent(category, action, label)

    companion object {

        private val scope = newSingleThreadContext("SupercellId Analytics")

        private var cachedTracker: Pair<String, f1.e_2>? = null

    }
}
