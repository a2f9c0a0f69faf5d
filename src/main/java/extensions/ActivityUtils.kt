package extensions

/**
 * Helpers for the SDK's screens.
 */
object ActivityUtils {
    fun dpToPx(value: Int): Float = app.util.dpToPx(value)
}
