/*
 * Sends screen-view and event hits to Google Analytics from one background thread shared by every
 * instance. Each public method launches a coroutine on that thread, so callers return at once and
 * the hits run one at a time in launch order. The first coroutine to run forces the lazy tracker.
 * That tracker is cached in the companion together with its tracking id: instances with the same
 * id share it, and a different id builds a new one and replaces the cache. The remaining short
 * methods only forward to trackView or trackEvent.
 */
package app.analytics

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class Analytics(private val context: Context, private val gaTrackingId: String, private val debugEnabled: Boolean) {

    // Reuses the shared tracker as long as it was created for the same tracking id.
    private val tracker: Tracker by lazy {
        // Locking the companion makes checking and filling cachedTracker one step, so two
        // instances starting at once cannot each build a tracker.
        synchronized(Analytics) {
            // A cached tracker for another id is ignored and overwritten below, but instances that
            // already resolved their lazy value keep the old one.
            cachedTracker?.takeIf { it.first == gaTrackingId }?.second ?: run {
                val e = GoogleAnalytics.getInstance(context.applicationContext)
                val gaTrackingId = gaTrackingId
                synchronized(e) {
                    e.newTracker(gaTrackingId)
                }.apply {
                    set("", "1")
                    // Debug mode adds one more field to the tracker as it is created.
                    if (debugEnabled) {
                        set("", 1.0.toString())
                    }
                }.also {
                    cachedTracker = gaTrackingId to it
                }
            }
        }
    }

    fun setDimension(index: Int, value: String) {
        GlobalScope.launch(scope) {
            // Fields set on the tracker are kept on every later hit it sends, so a dimension stays
            // until it is set again.
            tracker.set(StringBuilder().append("").append(index).toString(), value)
        }
    }

    fun trackView(name: String) {
        GlobalScope.launch(scope) {
            // The screen name is stored on the tracker, so later events also carry it until
            // another view is tracked.
            tracker.set("", name)
            tracker.send(HitBuilders.ScreenViewBuilder().build())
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
            val eventBuilder = HitBuilders.EventBuilder(category, action)
            // Label and value are added only when non-null, and finished adds a fixed end marker.
            label?.let { eventBuilder.set("", it) }
            value?.let { eventBuilder.set("", it.toString()) }
            if (finished) {
                eventBuilder.set("", "end")
            }
            tracker.send(eventBuilder.build())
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

        // One dedicated thread keeps tracker access and sending in order without further locking.
        private val scope = newSingleThreadContext("SupercellId Analytics")

        private var cachedTracker: Pair<String, Tracker>? = null

    }
}
