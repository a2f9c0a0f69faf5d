package common

import com.sellerex.id.ui.MainActivity
import androidx.fragment.app.Fragment
import android.view.View
import android.content.Context
import android.app.Activity

/**
 * Helpers for the SDK's screens.
 */
object ActivityUtils {
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    fun dp(value: Int): Float = app.util.dp(value)

    fun hideKeyboard(activity: Activity) = app.util.hideKeyboard(activity)

    // The SDK window that the fragment, view or context belongs to, or null.
    fun findMainActivity(fragment: Fragment?): MainActivity? = app.util.mainActivityOf(fragment?.activity)

    fun findMainActivity(view: View?): MainActivity? = app.util.mainActivityOf(view?.context)

    fun findMainActivity(context: Context?): MainActivity? = app.util.mainActivityOf(context)
}
