package y

import androidx.fragment.app.Fragment
import app.util.findMainActivity
import com.sellerex.id.ui.MainActivity
import android.content.Context
import android.content.res.Resources
import android.view.View
import java.security.MessageDigest
import kotlin.math.roundToInt

/**
 * Helpers used across the app.
 */
object ActivityUtils {
    /** Logs an error of the support SDK's storage, with its cause. */
    @JvmStatic
    fun logError(tag: String, message: String, error: Throwable?) {
        logging.ActivityUtils.logError(tag, message, error)
    }

    /** The SDK window that the fragment is shown in, or null when it is detached or elsewhere. */
    fun getMainActivity(fragment: Fragment?): MainActivity? = fragment?.findMainActivity()

    fun findMainActivity(fragment: Fragment?): MainActivity? = getMainActivity(fragment)

    fun mainActivity(fragment: Fragment?): MainActivity? = getMainActivity(fragment)

    fun activityOf(fragment: Fragment?): MainActivity? = getMainActivity(fragment)

    fun findActivity(fragment: Fragment?): MainActivity? = getMainActivity(fragment)

    fun dpToPx(value: Int): Float = app.util.dpToPx(value)

    fun roundToInt(value: Float): Int = value.roundToInt()

    fun roundToInt(value: Double): Int = value.roundToInt()

    fun isTablet(resources: Resources): Boolean = app.util.isTablet(resources)

    /** The SHA-1 of the bytes, in lower-case hex. */
    fun computeHash(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }

    /** The views that are there, as a list. */
    fun collectViews(vararg views: View?): List<View> = views.filterNotNull()

    /** The capacity that lets a hash map or set hold expectedSize entries without growing. */
    @JvmStatic
    fun hashCapacity(expectedSize: Int): Int = when {
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }

}
