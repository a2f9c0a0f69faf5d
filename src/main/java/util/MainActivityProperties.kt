package util

import android.view.View
import androidx.fragment.app.Fragment
import app.util.mainActivityOf
import com.sellerex.id.ui.MainActivity

/** The SDK window that the fragment is shown in, if any. */
val Fragment.mainActivity: MainActivity?
    get() = mainActivityOf(activity)

/** The SDK window that the view is shown in, if any. */
val View.mainActivity: MainActivity?
    get() = mainActivityOf(context)

/** The SDK window that the fragment is shown in, if any. */
val Fragment.owner: MainActivity?
    get() = mainActivityOf(activity)
