package extensions

import androidx.fragment.app.Fragment
import app.util.mainActivityOf
import com.sellerex.id.ui.MainActivity

/** The SDK window that the fragment is shown in, if any. */
fun Fragment.getNav(): MainActivity? = mainActivityOf(activity)

/** The dp value in pixels. */
val Int.dip: Int
    get() = app.util.dpToPx(this).toInt()
