package ui

import android.app.Activity
import androidx.fragment.app.Fragment
import app.util.mainActivityOf
import com.sellerex.id.ui.MainActivity

/**
 * The SDK window and keyboard helpers that this package's importers call.
 */
object ActivityUtils {
    fun getMainActivity(fragment: Fragment?): MainActivity? = mainActivityOf(fragment?.activity)

    fun hideKeyboard(activity: Activity) = app.util.hideKeyboard(activity)
}
