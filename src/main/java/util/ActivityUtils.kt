/*
 * A singleton of app-wide helpers, most of which forward to app.util or to one another. The five
 * fragment lookups all go through getMainActivity, which gives null for a null fragment. The
 * density property reads and writes the shared Screen value. findMethod walks a class's superclass
 * chain by reflection.
 */
package util

import androidx.fragment.app.Fragment
import app.util.findMainActivity
import com.sellerex.id.ui.MainActivity
import android.view.View
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import display.Screen
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.lang.reflect.Method
import kotlin.math.roundToInt

/**
 * Helpers used across the app.
 */
object ActivityUtils {
    /** The SDK window that the fragment is shown in, or null when it is detached or elsewhere. */
    fun getMainActivity(fragment: Fragment?): MainActivity? = fragment?.findMainActivity()

    fun findMainActivity(fragment: Fragment?): MainActivity? = getMainActivity(fragment)

    fun mainActivity(fragment: Fragment?): MainActivity? = getMainActivity(fragment)

    fun activityOf(fragment: Fragment?): MainActivity? = getMainActivity(fragment)

    fun findActivity(fragment: Fragment?): MainActivity? = getMainActivity(fragment)

    /** The screen's pixels per dp; set where the density is known. */
    var density: Float
        get() = Screen.density
        set(value) {
            Screen.density = value
        }

    fun dp(value: Int): Float = app.util.dp(value)

    fun dpToPx(value: Int): Float = app.util.dpToPx(value)

    /**
     * roundToInt rounds to the nearest int and rounds halves upward, so 2.5f gives 3 and -2.5f
     * gives -2. Values beyond Int's range clamp to its ends, and NaN throws.
     */
    fun roundPx(pixels: Float): Int = pixels.roundToInt()

    fun roundToPx(pixels: Float): Int = pixels.roundToInt()

    fun roundToPixels(pixels: Float): Int = pixels.roundToInt()

    /**
     * Nulls are kept, so the list always has exactly two entries.
     */
    fun toArrayList(first: String?, second: String?): ArrayList<String?> = arrayListOf(first, second)

    fun toArrayList(values: Array<String>): ArrayList<String> = arrayListOf(*values)

    fun <T> completed(value: T): Deferred<T> = CompletableDeferred(value)

    /**
     * Null animators are dropped, so the collection can be shorter than the arguments, or empty.
     */
    fun asCollection(vararg animators: Animator?): Collection<Animator> = animators.filterNotNull()

    fun hideKeyboard(activity: Activity) = app.util.hideKeyboard(activity)

    fun openUrl(context: Context, url: String) = app.util.openUrl(context, url)

    fun isFullscreen(activity: Activity): Boolean = app.util.isFullscreen(activity)

    fun useSidePanel(resources: Resources): Boolean = app.util.useSidePanel(resources)

    fun isTablet(resources: Resources): Boolean = app.util.isTablet(resources)

    fun isRtl(resources: Resources): Boolean = app.util.isRtl(resources)

    fun isCompactScreen(resources: Resources): Boolean = app.util.isCompactScreen(resources)

    /** The method of type or of a superclass with that name and those parameters, made accessible. */
    @JvmStatic
    fun findMethod(type: Class<*>, name: String, vararg parameterTypes: Class<*>): Method {
        var current: Class<*>? = type
        while (current != null) {
            try {
                // getDeclaredMethod sees only this class's own methods, of any visibility. A miss
                // moves the search up to the superclass, and the first match, nearest the given
                // type, wins.
                return current.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
            } catch (e: NoSuchMethodException) {
                current = current.superclass
            }
        }
        // Reached when the superclass chain runs out with no match. Interfaces implemented along
        // the chain are not searched.
        throw NoSuchMethodException("$name in $type")
    }

}
