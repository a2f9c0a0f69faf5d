/*
 * Gathers the SDK screens' helpers on one object so that Java callers can reach the top-level
 * functions of app.util. Most members pass straight through to those functions or to the standard
 * library, several of them under more than one name. The getMainActivity, findMainActivity and
 * mainActivity families all resolve through mainActivityOf, a fragment via its activity and a view
 * via its context, so a null fragment or view reaches it as null.
 */
package app.util

import com.sellerex.id.ui.MainActivity
import androidx.fragment.app.Fragment
import android.view.View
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

    /**
     * Scales by the density property; for example, 4 at density 2.5 gives 10.0.
     */
    fun densityScale(value: Int): Float = value * density

    /**
     * Rounds ties toward positive infinity, as the other roundings here do: 2.5 gives 3 and -2.5
     * gives -2, and NaN throws.
     */
    fun roundToInt(value: Float): Int = value.roundToInt()

    fun roundToInt(value: Double): Int = value.roundToInt()

    fun roundPx(pixels: Float): Int = pixels.roundToInt()

    fun roundToPixels(pixels: Float): Int = pixels.roundToInt()

    fun toPixelSize(pixels: Float): Int = pixels.roundToInt()

    fun hideKeyboard(activity: Activity) = app.util.hideKeyboard(activity)

    fun openUrl(context: Context, url: String) = app.util.openUrl(context, url)

    fun openLink(activity: Activity, link: String) = app.util.openUrl(activity, link)

    /**
     * Replaces the file's whole content with the bytes.
     */
    fun writeBytes(file: File, bytes: ByteArray) = file.writeBytes(bytes)

    // The SDK window that the fragment, view or context belongs to, or null.
    fun mainActivityOf(fragment: Fragment?): MainActivity? = app.util.mainActivityOf(fragment?.activity)

    fun getMainActivity(fragment: Fragment?): MainActivity? = app.util.mainActivityOf(fragment?.activity)

    fun getMainActivity(view: View?): MainActivity? = app.util.mainActivityOf(view?.context)

    fun getMainActivity(context: Context?): MainActivity? = app.util.mainActivityOf(context)

    fun findMainActivity(fragment: Fragment?): MainActivity? = app.util.mainActivityOf(fragment?.activity)

    fun findMainActivity(view: View?): MainActivity? = app.util.mainActivityOf(view?.context)

    fun findMainActivity(context: Context?): MainActivity? = app.util.mainActivityOf(context)

    fun mainActivity(fragment: Fragment?): MainActivity? = app.util.mainActivityOf(fragment?.activity)

    fun mainActivity(view: View?): MainActivity? = app.util.mainActivityOf(view?.context)

    fun mainActivity(context: Context?): MainActivity? = app.util.mainActivityOf(context)
}
