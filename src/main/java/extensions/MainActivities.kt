package extensions

import android.view.View
import androidx.fragment.app.Fragment
import app.util.mainActivityOf
import com.sellerex.id.ui.MainActivity

/** The SDK window that the fragment is shown in, if any. */
fun findActivity(fragment: Fragment): MainActivity? = mainActivityOf(fragment.activity)

fun findActivity(view: View): MainActivity? = mainActivityOf(view.context)

fun Fragment.findMainActivity(): MainActivity? = mainActivityOf(activity)

fun View.findMainActivity(): MainActivity? = mainActivityOf(context)

/** The SDK window that the fragment is shown in, if any. */
val Fragment.mainActivity: MainActivity?
    get() = mainActivityOf(activity)

/** The SDK window that the view is shown in, if any. */
val View.mainActivity: MainActivity?
    get() = mainActivityOf(context)
