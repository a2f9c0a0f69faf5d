package extensions

import androidx.fragment.app.Fragment
import app.util.mainActivityOf
import com.sellerex.id.ui.MainActivity

/** The SDK window that the fragment is shown in, if any. */
fun Fragment.getNav(): MainActivity? = mainActivityOf(activity)

/** The dp value in pixels. */
val Int.dip: Float
    get() = app.util.dpToPx(this)

/** The value as a result that has already arrived. */
val <T> T.asResource: kotlinx.coroutines.Deferred<T>
    get() = kotlinx.coroutines.CompletableDeferred(this)
