/*
 * Groups small helpers for the SDK's screens in one object: the display density and dp conversion,
 * a compact-screen check and lookups of the SDK window come from app.util, while rounding and
 * small list builders come from the Kotlin standard library. The object keeps no state of its own.
 */
package utils

import com.sellerex.id.ui.MainActivity
import androidx.fragment.app.Fragment
import android.content.Context
import android.app.Activity
import android.view.View
import kotlin.math.roundToInt

/**
 * Helpers for the SDK's screens.
 */
object ActivityUtils {
    val density: Float
        get() = app.util.density

    fun dpToPx(value: Int): Float = app.util.dpToPx(value)

    /**
     * Ties round up, so 2.5f gives 3 and -2.5f gives -2; NaN throws IllegalArgumentException.
     */
    fun roundToInt(value: Float): Int = value.roundToInt()

    fun roundToInt(value: Double): Int = value.roundToInt()

    fun toArrayList(first: String, second: String): ArrayList<String> = arrayListOf(first, second)

    fun toArrayList(values: Array<String>): ArrayList<String> = arrayListOf(*values)

    /**
     * Nulls are dropped, so viewListOf(a, null, b) gives [a, b].
     */
    fun viewListOf(vararg views: View?): List<View> = views.filterNotNull()

    fun <T> collectionOf(value: T): Collection<T> = listOf(value)

    fun isLayoutCompact(activity: Activity): Boolean = app.util.isCompactScreen(activity.resources)

    // The SDK window that the fragment, view or context belongs to, or null.
    fun getMainActivity(fragment: Fragment?): MainActivity? = app.util.mainActivityOf(fragment?.activity)

    fun getMainActivity(view: View?): MainActivity? = app.util.mainActivityOf(view?.context)

    fun getMainActivity(context: Context?): MainActivity? = app.util.mainActivityOf(context)
}
