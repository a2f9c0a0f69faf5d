package app.util

import android.app.Activity
import android.content.Context
import java.io.File
import kotlin.math.roundToInt

/**
 * Helpers for the SDK's screens.
 */
object ActivityUtils {
    val density: Float
        get() = app.util.density

    fun dp(value: Int): Float = app.util.dp(value)

    fun dpToPx(value: Int): Float = app.util.dpToPx(value)

    fun densityScale(value: Int): Float = value * density

    fun roundToInt(value: Float): Int = value.roundToInt()

    fun roundToInt(value: Double): Int = value.roundToInt()

    fun roundPx(pixels: Float): Int = pixels.roundToInt()

    fun roundToPixels(pixels: Float): Int = pixels.roundToInt()

    fun toPixelSize(pixels: Float): Int = pixels.roundToInt()

    fun hideKeyboard(activity: Activity) = app.util.hideKeyboard(activity)

    fun openUrl(context: Context, url: String) = app.util.openUrl(context, url)

    fun openLink(activity: Activity, link: String) = app.util.openUrl(activity, link)

    fun writeBytes(file: File, bytes: ByteArray) = file.writeBytes(bytes)
}
